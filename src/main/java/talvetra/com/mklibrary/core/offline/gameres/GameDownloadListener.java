package talvetra.com.mklibrary.core.offline.gameres;

/**
 * Description : 游戏资源下载事件回调
 * PackageName : talvetra.com.mklibrary.core.offline.gameres
 */

public interface GameDownloadListener {

    /**
     * Status codes and result codes both start at 0, so STATUS_IDLE and RESULT_OK share a value.
     * Which kind a parameter carries must come from context.
     */
    int STATUS_IDLE = 0;
    int STATUS_DOWNLOADING = 1;
    int RESULT_OK = 0;
    int RESULT_FAILED = 1;

    /**
     * 下载状态发生变化时回调
     * @param bid bid
     * @param status 当前状态
     */
    void onStatusChanged(String bid, int status);

    /**
     * 资源文件下载中...
     * @param currentLength 本个文件已下载数据长度
     * @param totalLength 本个文件的总长度
     */
    void onProgress(String bid, int status, int percent, long currentLength, long totalLength);

    /**
     * 下载产生错误时回调
     * @param status 当前状态
     * @param e 异常
     */
    void onError(String bid, int status, Exception e);

}
