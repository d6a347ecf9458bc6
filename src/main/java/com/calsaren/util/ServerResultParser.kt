/*
 * Downloads an image with HTTP GET and saves it in the app's download directory, named after the
 * last segment of the URL. downloadImage fills a two-slot result array: slot 0 gets the response
 * code, and saveImageFile writes the saved path into slot 1 on success. The array is a field
 * shared by both methods and is created at the start of downloadImage, so saveImageFile works only
 * while a download is running.
 */
package com.calsaren.util

import android.content.Context
import com.calsaren.constant.AppConstants2
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class ServerResultParser(
    // 다운로드 대상 url
    private var url: String?,
    // 콘텍스트
    private val context: Context
) {

    private var results: Array<String?>? = null

    /**
     * 이미지 다운로드 수행하고, 수신된 byte를 이미지 파일로 저장한다.
     *
     * @return String[0] = resultCode(serverResult, httpstatuscode), String[1] = filepath
     */
    fun downloadImage(): Array<String?> {

        results = arrayOfNulls(2)
        var urlConnection: HttpURLConnection? = null
        try {

            urlConnection = URL(url).openConnection() as HttpURLConnection
            // Connecting and reading each time out after 5000 ms. A timeout is an IOException and
            // ends in the network-error result.
            urlConnection.connectTimeout = 5000
            urlConnection.readTimeout = 5000
            urlConnection.doInput = true
            urlConnection.useCaches = false
            urlConnection.requestMethod = "GET"
            val responseCode = urlConnection.responseCode
            // The code is stored before any body is read, so a 404 returns ["404", null] and
            // writes no file.
            results!![0] = responseCode.toString()
            when (responseCode) {
                HttpURLConnection.HTTP_OK -> {
                    val inputStream: InputStream = urlConnection.inputStream
                    saveImageFile(inputStream, url)
                    inputStream.close()
                }
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Slot 0 is still empty only when an exception came before responseCode, such as a
            // malformed URL or a refused connection. In that case the result becomes ["777",
            // "Network Error. Please try later"].
            if (results!![0].isNullOrEmpty()) {
                results!![0] = "777"
                results!![1] = "Network Error. Please try later"
            }
            if (urlConnection != null) {
                urlConnection.disconnect()
            }
        }
        return results!!
    }

    /**
     * 이미지 파일 저장
     *
     * @param is  응답 stream
     * @param url 다운로드 대상 url
     */
    private fun saveImageFile(`is`: InputStream, url: String?) {
        // 임시 변수
        val strFilePath: String = AppConstants2.downloadDir
        val file = File(strFilePath)
        Logger.logDebug("ImageDownload $strFilePath")

        // 파일 없을때, 경로 생성
        if (!file.exists()) {
            Logger.logDebug("ImageDownload make dir")
            // mkdirs also creates any missing parent directories.
            file.mkdirs()
        }

        // 파일 이름 추출
        var fileName: String
        val last = url!!.lastIndexOf('/')
        fileName = url.substring(last + 1)

        // 파일 풀 패스
        val strFullPath = "$strFilePath/$fileName"

        // 파일 객체 생성
        val fileCacheItem = File(strFullPath)

        // 디버그(파일 전체 경로) 출력
        Logger.logDebug("ImageDownload file : $strFilePath/$fileName")
        val bis = BufferedInputStream(`is`)
        val buffer = ByteArray(8192)
        var count: Int
        var fos: FileOutputStream? = null

        try {
            fos = FileOutputStream(fileCacheItem)
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream; only the
            // first count bytes of each chunk are written.
            while (bis.read(buffer).also { count = it } != -1) {
                fos.write(buffer, 0, count)
            }
            // The path is recorded only after the whole copy has succeeded, so an IOException
            // mid-copy leaves slot 1 null while slot 0 still reads 200.
            results!![1] = "$strFilePath/$fileName"
            bis.close()
            fos.close()
            val savedFile = File(results!![1]!!)
            if (!savedFile.isFile) {
                Logger.logError("TestSaveSDCard File is not Exist 1")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closing again here covers the exception path; closing an already closed stream does
            // nothing.
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                bis.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
