/*
 * Wraps Glide image loading and the PictureSelector launchers for single images, several images,
 * videos and previews. Both image pickers share one gallery setup from images(), which plugs in
 * GlideEngine for thumbnails and a Luban-based compress engine. The video picker sets only the
 * engine and the count limit. Each launcher ends in forResult or startActivityPreview, so the
 * screen opens from the caller's Activity.
 */
package com.dorrivik.mylibrary.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

/**
 * Image loading, and the picture selector whose result comes back through onActivityResult with
 * the request code (PictureSelector.obtainSelectorList). Picked images are compressed, so callers
 * read getCompressPath(); videos are not, callers read getRealPath().
 */
public class GlideUtil {

    public static void loadImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * One image.
     */
    public static void PictureSelector(FragmentActivity activity, int requestCode) {
        // SINGLE mode returns at most one item, so no max count is set here.
        images(activity).setSelectionMode(SelectModeConfig.SINGLE).forResult(requestCode);
    }

    /**
     * Up to max images.
     */
    public static void PictureSelector(FragmentActivity activity, int max, int requestCode) {
        images(activity).setSelectionMode(SelectModeConfig.MULTIPLE).setMaxSelectNum(max).forResult(requestCode);
    }

    public static void PictureSelectorVideo(FragmentActivity activity, int max, int requestCode) {
        // Opens a video-only gallery with the same GlideEngine as the image pickers, and max caps
        // how many videos can be picked.
        PictureSelector.create(activity).openGallery(SelectMimeType.ofVideo())
                .setImageEngine(new GlideEngine())
                .setMaxSelectNum(max)
                .forResult(requestCode);
    }

    public static void PicturePreview(FragmentActivity activity, int position, ArrayList<LocalMedia> list) {
        // position is the index in list that the preview opens on.
        PictureSelector.create(activity).openPreview()
                .setImageEngine(new GlideEngine())
                .startActivityPreview(position, false, list);
    }

    private static PictureSelectionModel images(FragmentActivity activity) {
        return PictureSelector.create(activity).openGallery(SelectMimeType.ofImage())
                .setImageEngine(new GlideEngine())
                .setCompressEngine(new CompressFileEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                        // ignoreBy takes kilobytes, so files of 100 KB or less are left as they
                        // are. launch() runs the compression off the caller and reports each
                        // source through the listener.
                        Luban.with(context).load(source).ignoreBy(100).setCompressListener(new OnNewCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(String source, File compressFile) {
                                // Each result is keyed by its source string, which lets
                                // PictureSelector match the compressed path to the picked item.
                                call.onCallback(source, compressFile.getAbsolutePath());
                            }

                            @Override
                            public void onError(String source, Throwable e) {
                                // On failure the source is still answered, with a null path, so
                                // the selector is not left waiting on that item.
                                call.onCallback(source, null);
                            }
                        }).launch();
                    }
                });
    }
}
