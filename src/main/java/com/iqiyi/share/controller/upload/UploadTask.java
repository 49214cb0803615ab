/*
 * Uploads one video described by an UploadItem in four server steps that startProcess runs in
 * order: open an upload and get a file id, send the metadata, send the file in pieces of at most
 * 100000 bytes over one kept-alive connection, then report completion. Each step's finished flag,
 * the file id and the next start position are written back onto the item, so a later task on the
 * same item skips finished steps and resumes the pieces. The shared code field carries the
 * ErrorCode of the latest failure to the delegate. The cancelled flag is checked between steps and
 * after the metadata, piece and completion requests.
 */
package com.iqiyi.share.controller.upload;

import android.text.TextUtils;

import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpEngine;
import com.iqiyi.share.controller.http.KeepAliveHttpEngine;
import com.iqiyi.share.controller.http.QCMultipartEntity;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.model.FileIdResponse;
import com.iqiyi.share.model.FilePieceResponse;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.ExternalStorageReceiver;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.QLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

public class UploadTask {
    /**
     * The item is both input and progress record: the step setters below store their results on
     * it.
     */
    private UploadItem currentItem;

    /**
     * Holds the ErrorCode from the most recent check or request; the error callbacks pass it on,
     * so each step sets it before returning false.
     */
    private ErrorCode code;
    /**
     * Time of the last progress callback; it is reset when the piece loop starts.
     */
    private long lastSystemTime;
    //分片上传
    private static final int MAX_BLOCK_SIZE = 99999;
    /**
     * Call this before startProcess; every callback is guarded against a null delegate, so without
     * one the task runs with no notifications.
     */
    public void setUploadTaskDelegate(
            UploadDelegate uploadTaskDelegate) {
        this.uploadDelegate = uploadTaskDelegate;
    }

    private UploadDelegate uploadDelegate;
    // 重试次数
    private final int RETRY_MORE = 3;

    public UploadTask(UploadItem uploadItem) {
        currentItem = uploadItem;
    }

    /**
     * Runs on the caller's thread and can block, including two-second waits between piece retries.
     * It returns true only when each step either succeeds or was already marked finished on the
     * item; any failure stops the chain and fires that step's error callback.
     */
    public boolean startProcess() {
        boolean hasUploadSuccess = false;
        boolean checkedSuccess = checkParams();
        // The && stops at a failed checkParams, so its code is kept; isCancelled only runs, and
        // only overrides code with USER_CANCELLED, once the checks pass.
        if (checkedSuccess && !isCancelled()) {
            if (uploadDelegate != null) {
                uploadDelegate.didStartUploadModel(null, this, currentItem);
            }
            // An already-finished step is skipped and checkedSuccess stays true, which is how a
            // rerun resumes.
            if (!currentItem.isFinishedVideoFileId()) {
                checkedSuccess = beginVideoFileId();
            }
            if (!checkedSuccess) {
                if (uploadDelegate != null) {
                    uploadDelegate.didErrorWhenVideoFileId(null, this, currentItem, code);
                }
            } else {
                // A cancel seen between steps is reported through the next step's error callback,
                // with code already set to USER_CANCELLED by isCancelled.
                if (isCancelled()) {
                    if (uploadDelegate != null) {
                        uploadDelegate.didErrorWhenMetaData(
                                null, this, currentItem, code);
                    }
                } else {
                    if (!currentItem.isFinishedMetaData()) {
                        checkedSuccess = beginMetaData();
                    }
                    if (!checkedSuccess) {
                        if (uploadDelegate != null) {
                            uploadDelegate.didErrorWhenMetaData(null, this, currentItem, code);
                        }
                    } else {
                        if (isCancelled()) {
                            if (uploadDelegate != null) {
                                uploadDelegate.didErrorWhenBlockModel(
                                        null, this, currentItem, code);
                            }
                        } else {
                            if (!currentItem.isFinishedBlockModel()) {
                                checkedSuccess = beginBlockModel();
                            }
                            if (!checkedSuccess) {
                                if (uploadDelegate != null) {
                                    uploadDelegate.didErrorWhenBlockModel(
                                            null, this, currentItem, code);
                                }
                            } else {
                                if (isCancelled()) {
                                    if (uploadDelegate != null) {
                                        uploadDelegate.didErrorWhenNotifyCompleted(
                                                null, this, currentItem, code);
                                    }
                                } else {
                                    if (!currentItem.isFinishedNotifyCompleted()) {
                                        checkedSuccess = beginNotifyCompleted();
                                    }
                                    if (!checkedSuccess) {
                                        if (uploadDelegate != null) {
                                            uploadDelegate.didErrorWhenNotifyCompleted(
                                                    null, this, currentItem, code);
                                        }
                                    } else {
                                        // Also reached when all four finished flags were set
                                        // before the call, with no request sent.
                                        hasUploadSuccess = true;
                                        // complete
                                        if (uploadDelegate != null) {
                                            uploadDelegate.didFinishUploadModel(
                                                    null, this, currentItem);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Reached when checkParams failed or the task was cancelled before the first step.
            if (uploadDelegate != null) {
                uploadDelegate.didErrorWhenStartUploadModel(null, this, currentItem, code);
            }
        }
        return hasUploadSuccess;
    }

    private boolean cancelled;

    /**
     * Only sets the flag; a request already in progress is not interrupted, and the cancel takes
     * effect at the next check.
     */
    public void setCancelled() {
        this.cancelled = true;
    }

    /**
     * Has a side effect: when cancelled it also sets code to USER_CANCELLED, so a following error
     * callback reports the cancel.
     */
    private boolean isCancelled() {
        boolean canceled = false;
        if (cancelled) {
            code = ErrorCode.USER_CANCELLED;
            canceled = true;
        }
        return canceled;
    }

    /**
     * Checks run in order network, SD card, then the video file; a missing file uses the same
     * ERROR_NO_STORAGE code as an unmounted card.
     */
    private boolean checkParams() {
        boolean isSucess = false;
        if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
            code = ErrorCode.ERROR_NO_CONNECT;
        } else if (!ExternalStorageReceiver.isSdCardMounted()) {
            code = ErrorCode.ERROR_NO_STORAGE;
        } else {
            String filePath = currentItem.getVideoPath();
            boolean hasExist = FileUtil.exists(filePath);
            if (!hasExist) {
                code = ErrorCode.ERROR_NO_STORAGE;
            } else {
                isSucess = true;
            }
        }
        return isSucess;
    }

    /**
     * Step weights in percent are 1, 1, 97 and 1, summing to 100; each step stores the running
     * total of the weights finished so far.
     */
    private final int PERCENT_VIDEO_FILE_ID = 1;

    // 第一步：打开上传视频地址
    private boolean beginVideoFileId() {
        boolean hasSuccess = true;
        HttpDataParam httpParam = DataRequest.postOpenUploadVideoId(currentItem);
        HttpEngine httpEngine = new HttpEngine(httpParam);
        code = httpEngine.startSync();
        FileIdResponse data = null;
        if (code == ErrorCode.STATUS_OK) {
            data = (FileIdResponse) httpEngine.getData();
            // Both the file id and the upload URL must be non-empty, otherwise the response counts
            // as ERROR_SERVER_FAIL and nothing is saved.
            if (TextUtils.isEmpty(data.getFileId()) || TextUtils.isEmpty(data.getUploadUrl())) {
                code = ErrorCode.ERROR_SERVER_FAIL;
            } else {
                String qcHost = data.getUploadUrl();
                if (!TextUtils.isEmpty(qcHost)) {
                    // The host is set here, before the later steps build their requests through
                    // DataRequest.
                    DataRequest.setQiChuanHost(qcHost);
                }
            }
        }
        if (code != ErrorCode.STATUS_OK) {
            hasSuccess = false;
        } else {
            // 保存数据
            currentItem.setFileId(data.getFileId());
            currentItem.setFinishedVideoFileId(true);
            // Dividing by 100.0 avoids integer division: 1 / 100.0 gives 0.01.
            currentItem.setTotalPercent(PERCENT_VIDEO_FILE_ID / 100.0);
            if (uploadDelegate != null) {
                uploadDelegate.didFinishVideoFileId(null, this, currentItem);
            }
        }
        return hasSuccess;
    }
    /**
     * Limits progress callbacks to at most about one per second.
     */
    private final long SYSTEM_TIME_INTERVAL = 1000;
    private final int PERCENT_META_DATA = 1;

    // 第二步：上传标题、介绍等
    private boolean beginMetaData() {
        boolean hasSuccess = true;
        HttpDataParam currentHttpParam = DataRequest.postUpdateMeta(currentItem);
        HttpEngine httpEngine = new HttpEngine(currentHttpParam);
        code = httpEngine.startSync();
        if (code == ErrorCode.STATUS_OK) {
            String response = (String) httpEngine.getData();
            // Only a null response fails; its content is not examined.
            if (response == null) {
                code = ErrorCode.ERROR_SERVER_FAIL;
            }
        }
        // The cancel flag overrides even a successful response, so the metadata is not marked
        // finished and a rerun sends it again.
        if (cancelled) {
            code = ErrorCode.USER_CANCELLED;
        }
        if (code != ErrorCode.STATUS_OK) {
            hasSuccess = false;
        } else {
            // (1 + 1) / 100.0 = 0.02 total after two steps.
            currentItem.setTotalPercent((PERCENT_META_DATA
                    + PERCENT_VIDEO_FILE_ID) / 100.0);
            currentItem.setFinishedMetaData(true);
            if (uploadDelegate != null) {
                uploadDelegate.didFinishMetaData(null, this, currentItem);
            }
        }
        return hasSuccess;
    }

    private final int PERCENT_BLOCK_MODEL = 97;

    // 第三步：分片上传视频文件
    private boolean beginBlockModel() {
        boolean hasSuccess = true;
        // The start position is advanced on the item after each accepted piece, so a rerun
        // continues from the first piece not yet confirmed.
        long startPos = currentItem.getStartPos();
        long endPos = currentItem.getVideoFileLength() - 1;
        lastSystemTime = System.currentTimeMillis();
        // Rejects a negative start, a file of one byte or less (endPos <= 0), and a start past the
        // end, all as ERROR_NO_STORAGE.
        if (startPos < 0 || endPos <= 0 || startPos > endPos) {
            code = ErrorCode.ERROR_NO_STORAGE;
            return false;
        }
        long current = startPos;
        // Pieces are inclusive ranges of MAX_BLOCK_SIZE + 1 bytes. For a 250000-byte file, endPos
        // is 249999 and the pieces are 0-99999, 100000-199999 and 200000-249999; the last is
        // clamped to endPos and holds 50000 bytes.
        long next = startPos + MAX_BLOCK_SIZE;
        next = next > endPos ? endPos : next;
        KeepAliveHttpEngine keepAliveHttpEngine = null;
        try {
            // One request parameter and one engine serve every piece; pieceUpload only swaps the
            // entity on it.
            HttpDataParam currentParam = DataRequest.uploadFilePiece(currentItem.getFileId(),
                    currentItem.getVideoFileLength(), null);
            keepAliveHttpEngine = new KeepAliveHttpEngine(currentParam);
            code = keepAliveHttpEngine.initEngine();
            if (code != ErrorCode.STATUS_OK) {
                // An init failure is reported as ERROR_NO_STORAGE, replacing the engine's own
                // code.
                code = ErrorCode.ERROR_NO_STORAGE;
                return false;
            }
            while (current <= endPos) {
                // On failure the loop stops before setStartPos, so the item still points at this
                // piece and a rerun resends it.
                code = pieceUploadRetry(keepAliveHttpEngine, current, next);
                if (code != ErrorCode.STATUS_OK) {
                    hasSuccess = false;
                    break;
                }
                // After the last piece, next + 1 passes endPos and the loop ends; a single byte
                // left (current == endPos) is still sent as a piece of its own.
                current = next + 1;
                next = current + MAX_BLOCK_SIZE;
                if (next > endPos) {
                    next = endPos;
                }
                // This break comes before setStartPos, so after the final piece the stored start
                // stays at that piece's first byte; the finished flag set afterwards is what marks
                // completion.
                if (current > endPos) {
                    break;
                }
                currentItem.setStartPos(current);
                long currentSystemTime = System.currentTimeMillis();
                // Progress is sent only when more than SYSTEM_TIME_INTERVAL has passed since the
                // last report, and only with a delegate.
                if (currentSystemTime - lastSystemTime
                        > SYSTEM_TIME_INTERVAL && uploadDelegate != null) {
                    lastSystemTime = currentSystemTime;
                    // Bytes already sent, scaled into the 97 percent share and offset by the 2
                    // percent from earlier steps. With current 100000 of 250000 bytes: 100000 *
                    // 0.97 / 250000 = 0.388, plus 0.02 gives 0.408.
                    double percent = current * (PERCENT_BLOCK_MODEL / 100.0)
                            / (endPos + 1)
                            + (PERCENT_META_DATA
                            + PERCENT_VIDEO_FILE_ID) / 100.0;
                    currentItem.setTotalPercent(percent);
                    uploadDelegate.didProgressBlockModel(null, this, currentItem);
                }
            }
        } finally {
            if (keepAliveHttpEngine != null) {
                // The finally block releases the client on every exit, including the early return
                // after a failed initEngine.
                keepAliveHttpEngine.releaseClient();
            }
        }
        if (hasSuccess) {
            // (97 + 1 + 1) / 100.0 = 0.99.
            currentItem.setTotalPercent((PERCENT_BLOCK_MODEL
                    + PERCENT_META_DATA + PERCENT_VIDEO_FILE_ID) / 100.0);
            currentItem.setFinishedBlockModel(true);
            if (uploadDelegate != null) {
                uploadDelegate.didFinishBlockModel(null, this, currentItem);
            }
        }
        return hasSuccess;
    }

    private final int PERCENT_NOTIFY_COMPLETED = 1;

    // 第四步：上传完成，通知后台
    private boolean beginNotifyCompleted() {
        boolean hasSuccess = true;
        HttpDataParam currentHttpParam = DataRequest
                .postUploadVideoFinished(currentItem.getFileId());
        HttpEngine httpEngine = new HttpEngine(currentHttpParam);
        code = httpEngine.startSync();
        if (code == ErrorCode.STATUS_OK) {
            String response = (String) httpEngine.getData();
            // The server must reply with exactly this upload's file id; an empty or different
            // reply counts as ERROR_SERVER_FAIL.
            if (TextUtils.isEmpty(response) || !response.equals(currentItem.getFileId())) {
                code = ErrorCode.ERROR_SERVER_FAIL;
            }
        }
        if (cancelled) {
            code = ErrorCode.USER_CANCELLED;
        }
        if (code != ErrorCode.STATUS_OK) {
            hasSuccess = false;
        } else {
            // All four weights give 100 / 100.0 = 1.0.
            currentItem.setTotalPercent((PERCENT_NOTIFY_COMPLETED
                    + PERCENT_META_DATA
                    + PERCENT_VIDEO_FILE_ID
                    + PERCENT_BLOCK_MODEL) / 100.0);
            currentItem.setFinishedNotifyCompleted(true);
            if (uploadDelegate != null) {
                uploadDelegate.didFinishNotifyCompleted(null, this, currentItem);
            }
        }
        return hasSuccess;
    }

    private final int RETRY_TIME_OUT = 2000;

    /**
     * Makes up to RETRY_MORE attempts (3). Only ERROR_NET_ACCESS is retried; any other code,
     * including success, returns at once. Between failed attempts it checks the cancel flag and
     * then waits RETRY_TIME_OUT ms. An interrupt during the wait is logged and the loop goes on.
     */
    private ErrorCode pieceUploadRetry(KeepAliveHttpEngine keepAliveHttpEngine, long starPos,
            long endPos) {
        ErrorCode code = ErrorCode.STATUS_OK;
        for (int i = RETRY_MORE; i > 0; i--) {
            code = pieceUpload(keepAliveHttpEngine, starPos, endPos);
            if (code != ErrorCode.ERROR_NET_ACCESS) {
                break;
            } else {
                if (cancelled) {
                    code = ErrorCode.USER_CANCELLED;
                    break;
                }
                try {
                    // 2000 / 1000 gives 2 in the logged message.
                    QLog.e("上传文件区间失敗，" + RETRY_TIME_OUT / 1000 + "s后重试！");
                    Thread.sleep(RETRY_TIME_OUT);
                } catch (InterruptedException e) {
                    QLog.e(e);
                }
            }
        }
        return code;
    }

    private ErrorCode pieceUpload(KeepAliveHttpEngine keepAliveHttpEngine,
            long starPos, long endPos) {
        String filePath = currentItem.getVideoPath();
        ErrorCode code = ErrorCode.STATUS_OK;
        // The file is checked again for each piece, so a file removed mid-upload fails with
        // ERROR_NO_STORAGE and is not retried.
        boolean hasExist = FileUtil.exists(filePath);
        if (!hasExist) {
            code = ErrorCode.ERROR_NO_STORAGE;
            return code;
        }
        // Inclusive range length, for example 99999 - 0 + 1 = 100000. The int cast is within range
        // because a piece never exceeds MAX_BLOCK_SIZE + 1 bytes.
        int length = (int) (endPos - starPos + 1);
        QCMultipartEntity multipartEntity = getEntity(filePath, starPos, endPos, length,
                currentItem.getFileId(), currentItem.getVideoFileLength());
        if (multipartEntity == null) {
            code = ErrorCode.ERROR_NO_STORAGE;
            return code;
        }
        // The same kept-alive connection is reused; only the body changes per piece.
        keepAliveHttpEngine.updateEntity(multipartEntity);
        code = keepAliveHttpEngine.startSync();
        if (cancelled) {
            code = ErrorCode.USER_CANCELLED;
        }
        if (code == ErrorCode.STATUS_OK) {
            FilePieceResponse pieceResponse = (FilePieceResponse) keepAliveHttpEngine
                    .getData();
            // A piece counts as accepted only if the server echoes this file id and reports
            // exactly length bytes accepted. A mismatch is mapped to ERROR_NET_ACCESS, so
            // pieceUploadRetry resends the same piece.
            if (currentItem.getFileId().equals(pieceResponse.getFileId())
                    && length == pieceResponse.getFileRangeAccept()) {
                code = ErrorCode.STATUS_OK;
            } else {
                code = ErrorCode.ERROR_NET_ACCESS;
            }
        } else {
            String errorMessage = keepAliveHttpEngine.getErrorMessage();
            QLog.p("UploadBlock失败，错误信息：" + errorMessage);
        }
        return code;
    }

    /**
     * Reads length bytes starting at startPos and wraps them, with the range, file id and total
     * size, in a multipart body. It returns null when the read fails or comes back short;
     * pieceUpload maps null to ERROR_NO_STORAGE.
     */
    private QCMultipartEntity getEntity(String path, long startPos,
            long endPos, int length, String fileId, long fileSize) {
        FileInputStream inputStream = null;
        byte[] fileDataByte = null;
        try {
            inputStream = new FileInputStream(path);
            inputStream.skip(startPos);
            fileDataByte = new byte[length];
            int size = inputStream.read(fileDataByte);
            // A single read that returns fewer bytes than length drops the data, so no partial
            // piece is ever sent.
            if (size != length) {
                fileDataByte = null;
            }
        } catch (FileNotFoundException e) {
            QLog.e(e);
        } catch (IOException e) {
            QLog.e(e);
        } finally {
            if (inputStream != null) {
                try {
                    // The stream is closed in finally on every path, including after a failed open
                    // or read.
                    inputStream.close();
                } catch (IOException e) {
                    QLog.e(e);
                }
            }
        }
        QCMultipartEntity multipartEntity = null;
        if (fileDataByte != null) {
            multipartEntity = new QCMultipartEntity();
            // Both ends are inclusive, for example "0-99999" for the first 100000-byte piece,
            // matching the byte count in the file part.
            String rangeValue = startPos + "-" + endPos;
            try {
                StringBody rangeB = new StringBody(rangeValue);
                multipartEntity.addPart("range", rangeB);
                StringBody fileIdB = new StringBody(fileId);
                multipartEntity.addPart("file_id", fileIdB);
                StringBody fileSzieB = new StringBody(fileSize + "");
                multipartEntity.addPart("file_size", fileSzieB);
                ByteArrayBody body = new ByteArrayBody(fileDataByte, "file");
                multipartEntity.addPart("file", body);
            } catch (UnsupportedEncodingException e) {
                multipartEntity = null;
                QLog.e(e);
            }
        }
        return multipartEntity;
    }
}
