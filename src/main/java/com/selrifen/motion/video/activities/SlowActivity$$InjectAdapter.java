/*
 * Dagger binding that builds SlowActivity instances and fills their injected fields. attach asks
 * the linker for an FFmpeg binding and for the members binding of AppCompatActivity, and
 * getDependencies reports both as members dependencies. get and injectMembers then read those
 * bindings, so attach must run before either.
 */
package com.selrifen.motion.video.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.github.norritor.libffmpeg.FFmpeg;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SlowActivity$$InjectAdapter extends Binding<SlowActivity>
    implements Provider<SlowActivity>, MembersInjector<SlowActivity> {
  private Binding<FFmpeg> ffmpeg;
  private Binding<AppCompatActivity> supertype;

  public SlowActivity$$InjectAdapter() {
    // The first key names the provided type and the second its members-only binding; false marks
    // the binding as not a singleton.
    super("com.selrifen.motion.video.activities.SlowActivity", "members/com.selrifen.motion.video.activities.SlowActivity", false, SlowActivity.class);
  }

  @Override public void attach(Linker linker) {
    ffmpeg = (Binding<FFmpeg>) linker.requestBinding("com.github.norritor.libffmpeg.FFmpeg", SlowActivity.class, getClass().getClassLoader());
    supertype = (Binding<AppCompatActivity>) linker.requestBinding("members/androidx.appcompat.app.AppCompatActivity", SlowActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(ffmpeg);
    injectMembersBindings.add(supertype);
  }

  @Override public SlowActivity get() {
    SlowActivity result = new SlowActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(SlowActivity object) {
    object.ffmpeg = ffmpeg.get();
    // Members inherited from the superclass are injected through the superclass binding, after
    // this class's own field.
    supertype.injectMembers(object);
  }
}
