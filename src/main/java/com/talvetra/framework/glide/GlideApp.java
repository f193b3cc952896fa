/*
 * Each with overload passes its argument to Glide.with and casts the returned request manager to
 * GlideRequests, so a manager of any other type raises ClassCastException at the call. The other
 * methods forward directly to Glide's cache-directory lookups, its shared-instance accessor and
 * its test-only init and tearDown hooks.
 */
package com.talvetra.framework.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static entry points that delegate to {@link Glide} and hand out {@link GlideRequests}.
 */
public final class GlideApp {

  /**
   * The private constructor keeps this class static-only.
   */
  private GlideApp() {
    // do nothing.
  }

  /**
   * Returns Glide's default photo cache directory, or null when it cannot be provided.
   */
  @Nullable
  public static File getDiskCacheDir(@NonNull Context context) {
    return Glide.getPhotoCacheDir(context);
  }

  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  /**
   * Glide.get builds the shared instance on first use, so this call may trigger Glide's setup.
   */
  @NonNull
  public static Glide getGlide(@NonNull Context context) {
    return Glide.get(context);
  }

  @Deprecated
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void init(Glide glide) {
    Glide.init(glide);
  }

  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
    Glide.init(context, builder);
  }

  /**
   * Clears the shared Glide instance, so the next getGlide or with call builds it again.
   */
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void tearDown() {
    Glide.tearDown();
  }

  /**
   * A Context that is an activity ties requests to that activity's lifecycle; otherwise they live
   * as long as the application.
   */
  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    return (GlideRequests) Glide.with(context);
  }

  @NonNull
  public static GlideRequests with(@NonNull Activity activity) {
    return (GlideRequests) Glide.with(activity);
  }
  @NonNull
  public static GlideRequests with(@NonNull FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }
  @NonNull
  public static GlideRequests with(@NonNull Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }
  @NonNull
  public static GlideRequests with(@NonNull android.support.v4.app.Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }
  @NonNull
  public static GlideRequests with(@NonNull  View view) {
    return (GlideRequests) Glide.with(view);
  }
}
