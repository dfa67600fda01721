/*
 * Reports the result of saving an image to filePath. On success it calls FileUtil.refreshImageSd
 * with that path and shows a success toast on the UI thread. On failure it shows a failure toast.
 */
package com.calletro.gupoapp.ui

import com.calletro.baselibrary.utils.Toaster
import com.calletro.gupoapp.LMarketApplication
import com.calletro.gupoapp.utils.FileUtil
import com.calletro.gupoapp.widget.mpimageloader.FetchImageListener

import java.io.File

class SaveImageFetchListener(val activity: GalleryActivity,val filePath:String) : FetchImageListener<File> {
    override fun onSuccess(file: File?) {
        activity.runOnUiThread{
            FileUtil.refreshImageSd(LMarketApplication.getBaseApplication(),filePath)
        Toaster.showToast(LMarketApplication.getBaseApplication(),"保存成功")
        }

    }

    override fun onFail() {
        // Unlike onSuccess, this toast runs on whichever thread calls onFail.
        Toaster.showToast(LMarketApplication.getBaseApplication(),"保存失败")

    }
}
