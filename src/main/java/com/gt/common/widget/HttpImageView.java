/*
 * Shows a spinning placeholder while an image URL is fetched on a pooled worker thread, then
 * replaces it with the bitmap or an error drawable. The worker posts its result to a Handler,
 * which runs on the thread that built the view. Each request gets a new id, and the handler drops
 * replies from older requests, so only the latest call to setImageUrl changes the view. The scale
 * type is saved before the placeholder is shown and restored when the reply arrives.
 */
package com.gt.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.TALVIBEX.smartphone.R;
import com.gt.common.http.CommonHttpClient;
import com.gt.common.thread.CachedThreadPool;

/**
 * ImageView with automatically download img , display rotate image before image download finish.
 */
public class HttpImageView extends ImageView
{
	private static final int DOWNLOAD_IMAGE_SUCCESS = 1;

	private static final int DOWNLOAD_IMAGE_FAIL = 2;

	private Bitmap bitmap;

	private OnImageDownloadFinishListener onImageDownloadFinishListener;

	private int errorResource = R.drawable.app_list_checked;

	private boolean isDownloadFinish;

	/**
	 * Incremented by each non-empty setImageUrl call. For example, two quick calls give ids 1 and
	 * 2, and the reply tagged 1 is ignored.
	 */
	private int downloadId;

	/**
	 * The caller's scale type, saved while the placeholder forces CENTER.
	 */
	private ScaleType scaleType;


	public HttpImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}


	public HttpImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	public HttpImageView(Context context)
	{
		super(context);
	}

	private Handler imgReturnHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// Stale replies return before touching the animation, scale type or finished flag.
			if (msg.arg1 != downloadId)
			{
				return;
			}

			setAnimation(null);

			setScaleType(scaleType);

			switch (msg.what)
			{
			case DOWNLOAD_IMAGE_SUCCESS:
				Bitmap bm = (Bitmap) msg.obj;

				// A null bitmap leaves the placeholder image and calls no listener, though the
				// finished flag is still set below.
				if (null != bm)
				{
					bitmap = bm;

					setImageBitmap(bm);

					if (null != onImageDownloadFinishListener)
					{
						onImageDownloadFinishListener.onImageDownloadFinish(HttpImageView.this, true);
					}
				}
				break;

			case DOWNLOAD_IMAGE_FAIL:
				Log.d("download img error ", "download img error ");
				setImageResource(errorResource);

				if (null != onImageDownloadFinishListener)
				{
					onImageDownloadFinishListener.onImageDownloadFinish(HttpImageView.this, false);
				}
				break;
			}

			isDownloadFinish = true;
		}

	};

	private class DownImageTask implements Runnable
	{
		private Handler handler;

		private String imgUrl;

		/**
		 * This initializer runs when the task is constructed, after downloadId++, so it captures
		 * the new request's id.
		 */
		private int id = downloadId;


		public DownImageTask(String imgUrl, Handler handler)
		{
			this.handler = handler;
			this.imgUrl = imgUrl;
		}


		public void run()
		{
			Bitmap bitmap = null;
			CommonHttpClient hc = new CommonHttpClient(imgUrl, getContext(), null);
			try
			{
				bitmap = hc.getBitmap();
				// arg1 carries the request id that the handler compares against downloadId.
				Message msg = handler.obtainMessage(DOWNLOAD_IMAGE_SUCCESS, id, 0, bitmap);
				msg.sendToTarget();
			}
			catch (Exception e)
			{
				Message msg = handler.obtainMessage(DOWNLOAD_IMAGE_FAIL, id, 0);
				msg.sendToTarget();
			}
		}

	}


	public void setImageUrl(String imageUrl)
	{
		// A null or empty URL shows the error drawable at once, and leaves downloadId and the
		// finished flag unchanged.
		if (null != imageUrl && !"".equals(imageUrl))
		{
			int i = imageUrl.indexOf("/http");

			if (i >= 0)
			{
				imageUrl = imageUrl.substring(i + 1);
			}

			isDownloadFinish = false;

			downloadId++;

			DownImageTask task = new DownImageTask(imageUrl, imgReturnHandler);

			CachedThreadPool.addTask(task);

			scaleType = getScaleType();

			setBackgroundDrawable(null);

			setScaleType(ScaleType.CENTER);

			setImageResource(R.drawable.btn_reversion_off);

			Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.progress_small);

			startAnimation(a);
		}
		else
		{
			this.setImageResource(errorResource);
		}
	}


	public Bitmap getBitmap()
	{
		return bitmap;
	}


	public interface OnImageDownloadFinishListener
	{
		/**
		 * On image download finish.
		 *
		 * @param view
		 *            the view
		 * @param isSuccess
		 *            whether the image was downloaded
		 */
		public void onImageDownloadFinish(HttpImageView view,boolean isSuccess);
	}


	public void setOnImageDownloadFinishListener(OnImageDownloadFinishListener onImageDownloadFinishListener)
	{
		this.onImageDownloadFinishListener = onImageDownloadFinishListener;
	}


	public boolean isDownloadFinish()
	{
		return isDownloadFinish;
	}

}
