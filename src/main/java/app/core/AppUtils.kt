/*
 * Stateless helpers that check for a running service, read and decrypt a bundled asset into text,
 * open web or store pages through view intents, and convert dp to pixels. openStoreListing falls
 * back to openUrl with a web address when no app takes the market link, so both go through the
 * same resolve-before-start check. Failures while reading an asset or opening the store are
 * caught, leaving an empty string or no action.
 */
package app.core

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import com.crypt.CryptUtils
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset

object AppUtils {
    fun isServiceRunning(context: Context, className: String?): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Int.MAX_VALUE asks for every entry, though recent Android versions limit this list to
        // the caller's own services.
        val runningServices = manager.getRunningServices(Int.MAX_VALUE)
        if (runningServices.isEmpty()) {
            return false
        }
        for (element in runningServices) {
            // Matches on the fully qualified class name, so a null className finds no service and
            // the method returns false.
            if (element.service.className == className) {
                return true
            }
        }
        return false
    }

    fun readAssetDecrypted(context: Context, file: String): String {
        var result = ""
        try {
            context.assets.open(file).use { inputStream ->
                val byteArray = ByteArray(1048576)
                val outputStream = ByteArrayOutputStream()
                var len = 0
                while (inputStream.read(byteArray).also { len = it } > 0) {
                    outputStream.write(byteArray, 0, len)
                    outputStream.flush()
                }
                val data = outputStream.toByteArray()
                outputStream.close()
                // The whole asset is held in memory before decryption, and any failure here or
                // while opening the asset leaves result as an empty string.
                val pDecryptedData = CryptUtils.decryptData(data)
                result = String(pDecryptedData, Charset.forName("UTF-8"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun openUrl(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        // Needed when the context is not an activity, as for the store listing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Starting only when an activity resolves avoids an ActivityNotFoundException; otherwise
        // the call does nothing.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    /**
     * Ouvre la page de l'application sur Google Play Store.
     *
     * @param context Le contexte de l'activité ou de l'application
     * @param packageName Le nom du package de l'application (null si c'est l'app actuelle)
     */
    fun openStoreListing(context: Context, packageName: String? = null) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            val pkg = packageName ?: context.packageName
            // The market scheme plus the package restriction target only the Play Store app, so
            // resolveActivity is null where that app is absent.
            intent.data = Uri.parse("market://details?id=" + pkg)
            intent.`package` = "com.android.vending"
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                // Fallback vers navigateur si Play Store n'est pas installé
                openUrl(context, "https://play.google.com/store/apps/details?id=" + pkg)
            }
        } catch (e: Exception) {
        }
    }


    fun dpToPx(dp: Int, context: Context): Float {
        // Example: 16 dp on a display with density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
                context.resources.displayMetrics)
    }


}
