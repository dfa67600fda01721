/*
 * Handles the choice made in the action sheet shown for a long-pressed image in
 * DetailWebViewActivity. Only the save option acts. A URL starting with "http" is downloaded on a
 * new thread into a timestamped .jpg under the camera directory. On success, control hops back to
 * the UI thread to refresh the media store and show a toast. Any other string is passed to
 * FileUtil.saveBase64Image.
 */
package com.calletro.gupoapp.ui;

import com.calletro.baselibrary.utils.Toaster;
import com.calletro.baselibrary.utils.image.DownloadImageKit;
import com.calletro.baselibrary.widget.CustomActionSheetView;
import com.calletro.gupoapp.LMarketApplication;
import com.calletro.gupoapp.utils.FileUtil;

class SaveWebImageSheetListener implements CustomActionSheetView.OnSimpleActionSheetListener {


    final DetailWebViewActivity activity;
    final String longClickUrl;


    SaveWebImageSheetListener(DetailWebViewActivity activity, String longClickUrl) {
        this.activity = activity;
        this.longClickUrl = longClickUrl;
    }

    @Override
    public void onSelect(int position, String title) {
        // The option is matched by its title text, not by position. Renaming the sheet item would
        // silently turn off saving.
        if (title.equals("保存图片")) {

            if (longClickUrl.startsWith("http")) {
                // Uses the current time in milliseconds as the file name, so saves made in
                // different milliseconds go to separate files.
                final String filePath = FileUtil.getCamaroDir("Camera", LMarketApplication.getBaseApplication()) + System.currentTimeMillis() + ".jpg";
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DownloadImageKit.INSTANCE.downloadImg(longClickUrl, filePath, new DownloadImageKit.DownLoadImgListener() {
                            @Override
                            public void onSuccess() {
                                // The download callback runs off the main thread, so the media
                                // refresh and the toast are posted to the activity's UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FileUtil.refreshImageSd(LMarketApplication.getBaseApplication(), filePath);
                                        Toaster.showToast(LMarketApplication.getBaseApplication(), "保存成功");
                                    }
                                });
                            }
                        });
                    }
                }).start();
            } else {
                FileUtil.saveBase64Image(longClickUrl);

            }
        }
    }

    @Override
    public void onCancel() {

    }
}
