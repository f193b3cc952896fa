/*
 * Wraps Glide's RequestManager so its entry points return GlideRequest builders instead of plain
 * RequestBuilders. Each overridden load, as, download and default-options method forwards to a
 * named public method. That method calls the superclass version and casts the result. The casts
 * hold because the superclass builds its requests through as(), which here returns a GlideRequest.
 * setRequestOptions makes sure the stored default options are always a GlideOptions instance.
 */
package com.talvetra.framework.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {

    /**
     * Routes the raw-typed override to the generic asRequest, so every superclass path that builds
     * a request through as() gets a GlideRequest; the casts further down depend on this.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder as(@NonNull Class resourceClass) {
        return asRequest(resourceClass);
    }










    /**
     * Each load override forwards to a named method that calls super.load; if that method called
     * the override again instead of super, the two would recurse without end.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Integer resId) {
        return loadResId(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Object model) {
        return loadObject(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable byte[] bytes) {
        return loadBytes(bytes);
    }

    /**
     * Typed as RequestManager to satisfy the override; applyOptions returns the same object typed
     * as GlideRequests.
     */
    @Override
    @NonNull
    public RequestManager applyDefaultRequestOptions(@NonNull RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<File> download(@Nullable Object model) {
        return loadFileObject(model);
    }

    @Override
    @NonNull
    public RequestManager setDefaultRequestOptions(@NonNull RequestOptions options) {
        return setOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Bitmap> asBitmap() {
        return asBitmapRequest();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<GifDrawable> asGif() {
        return asGifRequest();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> asDrawable() {
        return asDrawableRequest();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<File> asFile() {
        return asFileRequest();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<File> downloadOnly() {
        return asFileOnlyRequest();
    }

    /**
     * A plain RequestOptions is applied onto a fresh GlideOptions, so the stored options are a
     * GlideOptions in both branches; an instance that already is one is stored as given.
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        if (requestOptions instanceof GlideOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideOptions().apply(requestOptions));
        }
    }

    /**
     * Passes everything to RequestManager; this class adds no state of its own.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Creates the builder from the manager's glide and context fields and binds it to this
     * manager, for any resource class.
     */
    @CheckResult
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> asRequest(
            @NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    /**
     * The cast relies on the superclass returning this manager itself for chaining, and that
     * manager is a GlideRequests.
     */
    @NonNull
    public GlideRequests applyOptions(@NonNull RequestOptions options) {
        return (GlideRequests)super.applyDefaultRequestOptions(options);
    }

    /**
     * The superclass stores new defaults through setRequestOptions, which this class overrides, so
     * the defaults end up held as GlideOptions.
     */
    @NonNull
    public GlideRequests setOptions(@NonNull RequestOptions options) {
        return (GlideRequests)super.setDefaultRequestOptions(options);
    }


    /**
     * asBitmap, asGif, asDrawable and asFile all come back through as() with their resource class,
     * so each cast target matches the class that was asked for.
     */
    @NonNull
    @CheckResult
    public GlideRequest<Bitmap> asBitmapRequest() {
        return (GlideRequest<Bitmap>)super.asBitmap();
    }

    @NonNull
    @CheckResult

    public GlideRequest<GifDrawable>asGifRequest() {
        return (GlideRequest<GifDrawable>)super.asGif();
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> asDrawableRequest() {
        return (GlideRequest<Drawable>)super.asDrawable();
    }

    /**
     * The load helpers build a Drawable request through super.load, which starts from asDrawable
     * and then sets the model; a null model is passed on unchanged.
     */
    @NonNull
    @CheckResult

    public GlideRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>)super.load(bitmap);
    }

    @NonNull
    @CheckResult

    public GlideRequest<Drawable> loadDrawable(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>)super.load(drawable);
    }

    @NonNull
    @CheckResult

    public GlideRequest<Drawable> loadString(@Nullable String string) {
        return (GlideRequest<Drawable>)super.load(string);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadUri(@Nullable Uri uri) {
        return (GlideRequest<Drawable>)super.load(uri);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadFile(@Nullable File file) {
        return (GlideRequest<Drawable>)super.load(file);
    }

    @NonNull
    @CheckResult

    public GlideRequest<Drawable> loadResId(@Nullable Integer resId) {
        return (GlideRequest<Drawable>)super.load(resId);
    }

    @Deprecated
    @CheckResult

    public GlideRequest<Drawable> loadUrl(@Nullable URL url) {
        return (GlideRequest<Drawable>)super.load(url);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadBytes(@Nullable byte[] bytes) {
        return (GlideRequest<Drawable>)super.load(bytes);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadObject(@Nullable Object model) {
        return (GlideRequest<Drawable>)super.load(model);
    }

    @NonNull
    @CheckResult

    public GlideRequest<File> asFileRequest() {
        return (GlideRequest<File>)super.asFile();
    }


    /**
     * The super call takes the superclass download path rather than the download override, so it
     * cannot loop back into this class.
     */
    @NonNull
    @CheckResult

    public GlideRequest<File> loadFileObject(@Nullable Object model) {
        return (GlideRequest<File>)super.download(model);
    }

    @NonNull
    @CheckResult

    public GlideRequest<File> asFileOnlyRequest() {
        return (GlideRequest<File>)super.downloadOnly();
    }

}
