/*
 * Image view that loads a bitmap from a URL off the main thread and caches it on disk. A
 * placeholder drawable is read from the "NetImageView_place" styleable attribute at inflation.
 * setImageUrl starts a DownloadTask, which looks for a cached file named from the URL under the
 * app cache's "imageCache" folder. If that file is missing or is not an image, the task downloads
 * the image with up to three attempts and stores it as PNG. The bitmap reaches the view in
 * onPostExecute on the main thread. Only the latest task is tracked, and detaching the view
 * cancels it.
 */
package cc.sylerel.openapi.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cc.sylerel.openapi.framework.util.AKLogUtil;
import cc.sylerel.openapi.framework.util.MD5Util;
import cc.sylerel.openapi.framework.util.ResourcesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述：网络图片加载控件
 */
public class NetImageView extends ImageView {
    /**
     * Task for the latest setImageUrl call; null after the view detaches from its window.
     */
    private DownloadTask downloadTask;

    public NetImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NetImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                ResourcesUtil.getStyleableId(context, "NetImageView"));
        Drawable defaultDrawable = attributes.getDrawable(ResourcesUtil.getStyleableFieldId(context,
                "NetImageView_place"));
        // Recycle only after the drawable has been read, since a recycled TypedArray can no longer
        // be used.
        attributes.recycle();
        if (defaultDrawable != null) {
            setImageDrawable(defaultDrawable);
        }
    }


    public void setImageUrl(String url) {
        // Cancels the previous task without interrupting it. AsyncTask then calls onCancelled
        // instead of onPostExecute, so an older, slower download cannot overwrite the newer image.
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel(false);
        }
        File picCacheDir = new File(getContext().getCacheDir(), "imageCache");
        downloadTask = new DownloadTask(picCacheDir.getAbsolutePath(), this);
        downloadTask.execute(url);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (downloadTask != null) {
            // Interrupts a running download; an interrupt during the retry sleep ends the loop
            // early.
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }

    private static final class DownloadTask extends AsyncTask<String, Void, Bitmap> {
        private String mFolder;
        /**
         * Weak reference, so a pending task does not stop the view from being garbage collected.
         */
        private WeakReference<ImageView> weakReference;

        DownloadTask(String folder, ImageView imageView) {
            mFolder = folder;
            weakReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;

            String url = strings[0];
            File folder = new File(mFolder);
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    AKLogUtil.e("文件夹创建失败：" + mFolder);
                }
            }
            // The file name comes from the URL through MD5Util.encode, so repeated calls for one
            // URL look at the same cache file.
            File file = new File(folder, MD5Util.encode(url));
            // A missing file, the empty file left by a failed run and a corrupt file all decode to
            // null and take the download branch.
            bitmap = decodeImage(file.getAbsolutePath());
            if (bitmap == null) {
                //文件存在，但不是图片，则认为文件无效，将其删除
                if (file.exists()) {
                    if (!file.delete()) {
                        AKLogUtil.e("文件删除失败：" + file.getAbsolutePath());
                    }
                }
                try {
                    // An empty file is created before downloading. It is overwritten on success;
                    // if every attempt fails it stays empty, fails to decode next time and is
                    // deleted then.
                    if (!file.createNewFile()) {
                        AKLogUtil.e("文件创建失败：" + file.getAbsolutePath());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    AKLogUtil.e("文件创建失败：" + file.getAbsolutePath());
                }
                // Allows at most three attempts, sleeping one second after each failure. Example:
                // two failures then a success give two sleeps before the break. Three failures
                // give three sleeps, and the failure is logged after the last one.
                int retryTime = 3;
                while (retryTime > 0) {
                    try {
                        URL netUrl = new URL(url);
                        HttpURLConnection urlConnection = (HttpURLConnection) netUrl.openConnection();
                        // A response other than 200 is not an exception here; the connection is
                        // closed and the attempt counts as a failure.
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream inputStream = urlConnection.getInputStream();
                            bitmap = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                            urlConnection.disconnect();
                            if (bitmap == null) {
                                // Thrown so that a body which is not an image is retried the same
                                // way as a network error.
                                throw new IOException("不是图片：" + url);
                            }
                            OutputStream ous = new FileOutputStream(file);
                            // Always stored as PNG, whatever the source format was; PNG is
                            // lossless, so the quality value has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ous);
                            ous.flush();
                            ous.close();
                            break;
                        }
                        urlConnection.disconnect();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    retryTime--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    if (retryTime == 0) {
                        AKLogUtil.e("图片下载失败：" + url);
                    }
                }
            } else {
                AKLogUtil.d("图片已存在：" + file.getAbsolutePath());
                //文件存在，且是图片，则取该图片返回
            }
            return bitmap;
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The view may have been collected by the time the download finishes; in that case the
            // bitmap is dropped.
            if (bitmap != null && weakReference.get() != null) {
                weakReference.get().setImageBitmap(bitmap);
            }
        }


        /**
         * Two-pass decode. The bounds-only pass reads just the header, so a file that is not an
         * image is rejected, with outWidth/outHeight of -1, before any pixels are allocated.
         */
        private Bitmap decodeImage(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.mCancel || options.outWidth == -1
                    || options.outHeight == -1) {
                return null;
            }
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }
    }


}
