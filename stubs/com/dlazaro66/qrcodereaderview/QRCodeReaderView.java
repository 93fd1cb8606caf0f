// Stand-in for QRCodeReaderView (its pre-2.0 API): the back camera's preview, each frame decoded with zxing core.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
	public interface OnQRCodeReadListener {
		void onQRCodeRead(String text, PointF[] points);

		void cameraNotFound();

		void QRCodeNotFoundOnCamImage();
	}

	public class CameraManager {
		public void startPreview() {
			if (camera != null) {
				camera.setPreviewCallback(QRCodeReaderView.this);
				camera.startPreview();
			}
		}

		public void stopPreview() {
			if (camera != null) {
				camera.setPreviewCallback(null);
				camera.stopPreview();
			}
		}
	}

	private final CameraManager cameraManager = new CameraManager();
	private final QRCodeReader reader = new QRCodeReader();
	private OnQRCodeReadListener listener;
	private Camera camera;

	public QRCodeReaderView(Context context) {
		this(context, null);
	}

	public QRCodeReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
		this.listener = listener;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			if (camera != null)
				camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			if (camera != null)
				camera.release();
			camera = null;
		}
		if (camera == null && listener != null)
			listener.cameraNotFound();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null)
			return;
		cameraManager.stopPreview();
		camera.setDisplayOrientation(width < height ? 90 : 0);
		cameraManager.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			cameraManager.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (listener == null || camera == null)
			return;
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
			// Unlike the library, which maps the result points into this view's coordinates before
			// calling onQRCodeRead, this stub passes them on in raw preview-frame pixels: unscaled
			// and in the camera's own orientation.
			ResultPoint[] found = result.getResultPoints();
			PointF[] points = new PointF[found.length];
			for (int i = 0; i < found.length; i++)
				points[i] = new PointF(found[i].getX(), found[i].getY());
			listener.onQRCodeRead(result.getText(), points);
		} catch (NotFoundException e) {
			listener.QRCodeNotFoundOnCamImage();
		} catch (ReaderException e) {
			// a damaged code: the next frame tries again
		} finally {
			reader.reset();
		}
	}
}
