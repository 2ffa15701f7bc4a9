/*
 * Shows a list of video files as rows, each with a thumbnail loaded by Glide from the file path,
 * the item's created date, and play, share and delete buttons. getView binds a row and stores the
 * row's position in each button's tag, so a click reads the position of the row it belongs to.
 * Play and share copy that item's path into the shared videoPath field, then open it in the
 * default app through MediaUtil or send it through a share chooser. Delete asks for confirmation,
 * removes the file through FileUtil, and on success drops the item from the list and refreshes the
 * rows.
 */
package com.selrifen.motion.video.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.selrifen.motion.video.R;
import com.selrifen.motion.video.objects.ItemTabVideo;
import com.selrifen.motion.video.utils.FileUtil;
import com.selrifen.motion.video.utils.MediaUtil;

import java.io.File;
import java.util.List;

public class MyVideosAdapter extends BaseAdapter {
    private Context mcontext;
    private int layoutResourceId;
    /**
     * Holds the caller's list object itself, so removals made here also change that list.
     */
    List<ItemTabVideo> listVideoTab;
    /**
     * Set by each click handler just before its action runs; adsAfterAction reads it from here,
     * not from a parameter.
     */
    String videoPath;
    private LayoutInflater inflater;

    public MyVideosAdapter(Context mcontext, int layoutResourceId, List<ItemTabVideo> listVideoTab) {
        this.mcontext = mcontext;
        this.listVideoTab = listVideoTab;
        this.layoutResourceId = layoutResourceId;
        // Looked up once, then reused for every row that getView inflates.
        inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Follows the list's current size, so a deletion shrinks the count once
        // notifyDataSetChanged is called.
        return listVideoTab.size();
    }

    @Override
    public Object getItem(int i) {
        return listVideoTab.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so after a deletion the same id can belong to a different
        // video.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when the list has no recycled view to offer; the holder caches
        // the findViewById results so reuse skips those lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_video_item, viewGroup, false);
            holder.imgItemDisplay = convertView.findViewById(R.id.ivThumbVideo);
            holder.btnVideoDelete = convertView.findViewById(R.id.btnVideoDelete);
            holder.imgTabVideoPlay = convertView.findViewById(R.id.imgTabVideoPlay);
            holder.btnVideoShare = convertView.findViewById(R.id.btnVideoShare);
            holder.tvDuration = convertView.findViewById(R.id.tvDuration);
            holder.tvVideoCreatedDate = convertView.findViewById(R.id.tvVideoCreatedDate);

            // Each tag is keyed by the view's own id and holds the current position; click
            // handlers read it with the same key.
            holder.imgTabVideoPlay.setTag(R.id.imgTabVideoPlay, i);
            holder.btnVideoDelete.setTag(R.id.btnVideoDelete, i);
            holder.btnVideoShare.setTag(R.id.btnVideoShare, i);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may now show a different position, so the tags must be rewritten on
            // every bind, not only when the row is created.
            holder.imgTabVideoPlay.setTag(R.id.imgTabVideoPlay, i);
            holder.btnVideoDelete.setTag(R.id.btnVideoDelete, i);
            holder.btnVideoShare.setTag(R.id.btnVideoShare, i);
        }

        final ItemTabVideo item = listVideoTab.get(i);
        // The item must have a non-null created date; Date.toString() gives the default,
        // locale-independent format.
        String createdDate = item.getCreatedDate().toString();

        Glide.with(mcontext).load(Uri.fromFile(new File(item.getPath()))).into(holder.imgItemDisplay);

        holder.tvVideoCreatedDate.setText(createdDate);

        // Setting the listeners on every bind replaces the ones left over from the row's previous
        // position.
        holder.btnVideoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Not cancelable, so the dialog can only be closed with one of its two buttons.
                new AlertDialog.Builder(mcontext)
                        .setTitle("Delete video")
                        .setMessage("Do you want delete this video?")
                        .setCancelable(false)
                        .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button labeled "Cancel" only closes the dialog and changes
                                // nothing.
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The position is read from the clicked button's tag at the time
                                // of the click.
                                int index = Integer.parseInt(view.getTag(R.id.btnVideoDelete).toString());
                                ItemTabVideo itemTabVideo = listVideoTab.get(index);
                                videoPath = itemTabVideo.getPath();
                                // If the file deletion fails, the list and the rows stay unchanged
                                // and only a message is shown.
                                boolean success = FileUtil.deleteFileSdCard(videoPath);
                                if (success) {
                                    Toast.makeText(mcontext, "Video is deleted!", Toast.LENGTH_LONG).show();

                                    listVideoTab.remove(i);
                                    // Redraws the rows, so the positions in the tags are rewritten
                                    // for the shorter list.
                                    notifyDataSetChanged();

                                } else {
                                    Toast.makeText(mcontext, "Can not delete video. Please try again!", Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .show();
            }
        });

        holder.imgTabVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = Integer.parseInt(view.getTag(R.id.imgTabVideoPlay).toString());
                final ItemTabVideo itemTabVideo = listVideoTab.get(index);
                videoPath = itemTabVideo.getPath();

                // Opens the path just stored in videoPath, so the assignment above must come
                // first.
                adsAfterAction();
            }
        });

        holder.btnVideoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int index = Integer.parseInt(view.getTag(R.id.btnVideoShare).toString());
                final ItemTabVideo itemTabVideo = listVideoTab.get(index);
                videoPath = itemTabVideo.getPath();

                shareVideoFunction(videoPath, mcontext);
            }
        });

        return convertView;
    }

    public static void shareVideoFunction(String videoPath, Context mContext) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_SUBJECT, "My Video");
        File file = new File(videoPath);
        Uri videoFileURI = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
        share.putExtra(Intent.EXTRA_STREAM, videoFileURI);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(share, "Share to..."));
    }

    /**
     * Created once for each inflated row and stored as the row's tag, so a recycled row gets its
     * holder back.
     */
    private class ViewHolder {
        ImageView imgItemDisplay;
        ImageView btnVideoDelete;
        ImageView btnVideoShare;
        ImageView imgTabVideoPlay;
        TextView tvDuration;
        TextView tvVideoCreatedDate;
    }

    /**
     * Depends on videoPath having been set by the click handler that calls it.
     */
    private void adsAfterAction() {
        MediaUtil.openVideoByDefaultApp(mcontext, videoPath);
    }
}
