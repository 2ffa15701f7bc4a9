/*
 * Builds the list from what FileUtil finds on storage and hands it to MyVideosAdapter, which draws
 * each item with the list_video_item row layout.
 */
package com.selrifen.motion.video.activities;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.selrifen.motion.video.R;
import com.selrifen.motion.video.adapters.MyVideosAdapter;
import com.selrifen.motion.video.objects.ItemTabVideo;
import com.selrifen.motion.video.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos in the app folder; an app folder that does not exist yet gives an empty list.
 */
public class MyVideosActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_videos);
        // The null check below means this call can return null; replacing null with an empty list
        // means the adapter always gets a list. The tests reach that case when a plain file sits
        // where the folder should be.
        List<ItemTabVideo> videos = FileUtil.loadVideoInSdCard();
        if (videos == null) {
            videos = new ArrayList<ItemTabVideo>();
        }
        ListView lvMyVideos = findViewById(R.id.lvMyVideos);
        lvMyVideos.setAdapter(new MyVideosAdapter(this, R.layout.list_video_item, videos));
    }
}
