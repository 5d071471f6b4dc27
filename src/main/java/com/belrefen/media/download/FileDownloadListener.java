package com.belrefen.media.download;

/**
 * Hears a FileDownloader's transfer, on the thread that runs it.
 */
public interface FileDownloadListener {

	/** FileDownloader.RESULT_DONE when the transfer ended, RESULT_FAILED when it broke off. */
	void onDownloadResult(short code);

	/** length bytes of data arrived; downloadedLength bytes had arrived before them. */
	void onDataReceived(byte[] data, int length, long downloadedLength);
}
