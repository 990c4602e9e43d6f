/*
 * Shows one bitmap inside a parent LinearLayout and lets the user drag it, pinch-zoom it and
 * double-tap it. The constructor sizes the view so the bitmap fits the screen at its own aspect
 * ratio and adds the view to the parent. fitView repeats that sizing after a configuration change.
 * onTouchEvent moves a small mode state (NONE, DRAG, ZOOM) across touch events, moves the frame
 * during drag and zoom, and on release snaps the view back to close gaps at the screen edges.
 * imageW and imageH keep the fitted size as the base for the zoom limits and for double-tap.
 */
package com.TALVIBEX.smartphone.item;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ItemAlbumImageView extends ImageView{
	private static final String TAG = "ItemAlbumImageView";
	
	// SCREEN WINDOW
	private LinearLayout mparentLayout;
	/**
	 * Screen size in pixels; read from the display in the constructor and in fitView, and from
	 * DisplayMetrics on every touch event.
	 */
	private int screenW;
	private int screenH;
	Context globalcontext;
	
	// Point Struct
	private Bitmap bitmap;
	/**
	 * Fitted size from the constructor; nothing else writes it, so zoom limits and double-tap
	 * frames stay tied to the first fit.
	 */
	private int imageW;
	private int imageH;
	/**
	 * Offset of the finger inside the view at touch-down, kept so a drag does not make the view
	 * jump under the finger.
	 */
	private int start_x;
	private int start_y;
	/**
	 * Last raw screen position of the dragging finger.
	 */
	private int stop_x;
	private int stop_y;
	
	// Size State
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int BIGGER = 3;
	static final int SMALLER = 4;
	
	/**
	 * Gesture state: DRAG after a down, ZOOM after a second finger lands more than 10 px away,
	 * NONE after any finger lifts.
	 */
	private int mode = NONE;

	/**
	 * Pinch spacing at the last applied zoom step; afterLenght is the spacing on the current move.
	 */
	private float beforeLenght;
	private float afterLenght;

	/**
	 * Fraction of the current width and height added or removed at each edge on one zoom step.
	 */
	private float scale = 0.04f;	// SCALE		
	/**
	 * Time of a pending first tap in milliseconds, or -1 when none is pending.
	 */
	private long firstClickTime;	// Double Click Timer
	/**
	 * Bitmap pixel size (imgW, imgH) and the size computed for the layout (layout_w, layout_h).
	 */
	int imgW, imgH, layout_w, layout_h;

	public ItemAlbumImageView(Context context, LinearLayout parentLayout, Bitmap bmp) {
		super(context);
		this.setPadding(0, 0, 0, 0);
		globalcontext = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		screenW = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		screenH = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		this.mparentLayout = parentLayout;
		this.bitmap = bmp;
		imgW = bitmap.getWidth();
		imgH = bitmap.getHeight();
		Log.i("ModaLog", "debuglog:ItemAlbumImageView, screenW:" + screenW + " screenH:" + screenH + " imgW=" + imgW + " imgH=" + imgH);
		
		// Clamps each side to the screen, then on the longer image axis recomputes the other side
		// to keep the aspect ratio. Example: screen 720x1280, image 1440x900: layout_w = 720, imgW
		// >= imgH and layout_w == screenW, so layout_h = 900 * (720/1440) = 450.
		layout_w = imgW > screenW ? screenW : imgW;
		layout_h = imgH > screenH ? screenH : imgH;		
		if(imgW >= imgH){
			if(layout_w == screenW){
				layout_h = (int)(imgH * ((float)screenW/imgW));
			}
		}
		else{
			if(layout_h == screenH){
				layout_w = (int)(imgW * ((float)screenH/imgH));
			}
		}

		// FIT_XY stretches the bitmap to exactly layout_w by layout_h, so the aspect ratio holds
		// only through the sizing above.
		this.setImageBitmap(bitmap);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layout_w, layout_h);
		params.gravity = Gravity.CENTER;
		this.setScaleType(ScaleType.FIT_XY);
		this.setLayoutParams(params);
		mparentLayout.addView(this);
		Log.i("ModaLog", "debuglog:ItemAlbumImageView, layout_w:" + layout_w + " layout_h:" + layout_h);
		// This fitted size is the base for the 8x zoom ceiling, the shrink floor and both
		// double-tap frames.
		imageW = layout_w;
		imageH = layout_h;
		firstClickTime = -1;
	}
	
	/**
	 * Recomputes the layout size from the current display; the landscape and portrait branches run
	 * the same code. A bitmap larger than the screen on either side is shrunk as in the
	 * constructor. A smaller one is scaled up until it meets the screen on the axis with the
	 * smaller gap. Only the layout params change; the bitmap and imageW/imageH stay as they were.
	 */
	public void fitView(Configuration newConfig) {
		screenW = ((Activity) globalcontext).getWindowManager().getDefaultDisplay().getWidth();
		screenH = ((Activity) globalcontext).getWindowManager().getDefaultDisplay().getHeight();
		Log.i("ModaLog", "debuglog: ItemAlbumImageView fitView, screenW=" + screenW + " screenH=" + screenH + " imgW=" + imgW + " imgH=" + imgH);
		Log.i("ModaLog", "debuglog: ItemAlbumImageView fitView, newConfig.orientation=" + newConfig.orientation);
		
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			// RESIZE
			if(imgW > screenW || imgH > screenH){
				layout_w = imgW > screenW ? screenW : imgW;
				layout_h = imgH > screenH ? screenH : imgH;		
				if(imgW >= imgH){
					if(layout_w == screenW){
						layout_h = (int)(imgH * ((float)screenW/imgW));
					}
				}
				else{
					if(layout_h == screenH){
						layout_w = (int)(imgW * ((float)screenH/imgH));
					}
				}
				Log.e("ModaLog", "debuglog: ItemAlbumImageView fitView, layout_w=" + layout_w + " layout_h=" + layout_h);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layout_w, layout_h);
				params.gravity = Gravity.CENTER;
				this.setScaleType(ScaleType.FIT_XY);
				this.setLayoutParams(params);
			}
			else{
				// Example: screen 1280x720, image 400x300: the width gap 880 exceeds the height
				// gap 420, so layout_h = 720 and layout_w = 400 * (720/300) = 960.
				if(screenW - imgW > screenH - imgH){
					layout_h = screenH;
					layout_w = (int)(imgW * ((float)screenH/imgH));
				}
				else{
					layout_w = screenW;
					layout_h = (int)(imgH * ((float)screenW/imgW));
				}
				Log.e("ModaLog", "debuglog: ItemAlbumImageView fitView, layout_w=" + layout_w + " layout_h=" + layout_h);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layout_w, layout_h);
				params.gravity = Gravity.CENTER;
				this.setScaleType(ScaleType.FIT_XY);
				this.setLayoutParams(params);
			}
			
		}
		else{
			// RESIZE
						if(imgW > screenW || imgH > screenH){
							layout_w = imgW > screenW ? screenW : imgW;
							layout_h = imgH > screenH ? screenH : imgH;		
							if(imgW >= imgH){
								if(layout_w == screenW){
									layout_h = (int)(imgH * ((float)screenW/imgW));
								}
							}
							else{
								if(layout_h == screenH){
									layout_w = (int)(imgW * ((float)screenH/imgH));
								}
							}
							Log.e("ModaLog", "debuglog: ItemAlbumImageView fitView, layout_w=" + layout_w + " layout_h=" + layout_h);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layout_w, layout_h);
							params.gravity = Gravity.CENTER;
							this.setScaleType(ScaleType.FIT_XY);
							this.setLayoutParams(params);
						}
						else{
							if(screenW - imgW > screenH - imgH){
								layout_h = screenH;
								layout_w = (int)(imgW * ((float)screenH/imgH));
							}
							else{
								layout_w = screenW;
								layout_h = (int)(imgH * ((float)screenW/imgW));
							}
							Log.e("ModaLog", "debuglog: ItemAlbumImageView fitView, layout_w=" + layout_w + " layout_h=" + layout_h);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layout_w, layout_h);
							params.gravity = Gravity.CENTER;
							this.setScaleType(ScaleType.FIT_XY);
							this.setLayoutParams(params);
						}
		}		
		
	}
	
	/**
	 * Euclidean distance between pointers 0 and 1, so callers use it only while a second finger is
	 * down: ZOOM begins on ACTION_POINTER_DOWN and ends on ACTION_POINTER_UP.
	 */
	private float spacing(MotionEvent event) {
		// Distance between the first two pointers
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Returns true for every event, so the view keeps getting the rest of each gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("ModaLog", "debuglog: onTouchEvent, MotionEvent:" + (event.getAction() & MotionEvent.ACTION_MASK));
		// Read on every event, so the snapping below uses the current orientation even when
		// fitView has not run.
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		screenH = dm.heightPixels;
		screenW = dm.widthPixels;
		Log.i("ModaLog", "debuglog: onTouchEvent, screenW:" + screenW + " screenH:" + screenH);
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// FOR SINGLE CLICK
			mode = DRAG;
			
			// FOR DOUBLE CLICK
			if(firstClickTime == -1){
				// First tap: record its time; the delayed reset below clears it after 300 ms.
				firstClickTime = System.currentTimeMillis();
			}
			else{
				// A second down within 300 ms is a double tap. If the view is wider than its
				// fitted width, it returns to the fitted size at the left edge, vertically
				// centred; otherwise it jumps to three times the fitted size, centred. Example:
				// screen 720x1280, fitted 720x450: the frame becomes (-720,-35) to (1440,1315).
				if (System.currentTimeMillis() - firstClickTime < 300) {
					// DOUBLE CLICKED
					if(this.getWidth() > imageW){
						this.setFrame(0, (screenH - imageH)/2, imageW, (screenH - imageH)/2 + imageH); 
					}
					else{
						this.setFrame((screenW - imageW * 3) / 2, (screenH - imageH * 3) / 2,
								(screenW - imageW * 3) / 2 + imageW * 3, (screenH - imageH * 3)
										/ 2 + imageH * 3);
					}
				}
				// The pending tap is used up either way, so a third tap starts a new pair.
				firstClickTime = -1;
			}
			// Each down also queues a reset after 300 ms, so two taps further apart than that
			// never count as a double tap.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					firstClickTime = -1;
				}
			}, 300);
			
			// Raw screen coordinates are used because layout() moves the view itself, so
			// coordinates relative to the view would shift under the finger.
			stop_x = (int) event.getRawX();
			stop_y = (int) event.getRawY();
			start_x = stop_x - this.getLeft();
			start_y = stop_y - this.getTop();

			if (event.getPointerCount() == 2) {
				beforeLenght = spacing(event);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Fingers closer than 10 px are not taken as a pinch, and mode stays DRAG.
			if (spacing(event) > 10) {
				mode = ZOOM;
				beforeLenght = spacing(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Image fits on screen: center it
			if (this.getHeight()<=screenH && this.getWidth()<=screenW){
				this.layout((screenW - this.getWidth()) / 2, (screenH - this.getHeight()) / 2,
						(screenW - this.getWidth()) / 2 + this.getWidth(), (screenH - this.getHeight())
								/ 2 + this.getHeight());
			}
			// Wider than the screen only
			else if (this.getWidth() > screenW && this.getHeight() <= screenH) {
				// Gap on the left
				if (this.getLeft() > 0) {
					// These are else-ifs, so one release closes only one gap. A left gap wins over
					// a right gap, and the vertical centring happens together with the horizontal
					// snap.
					this.layout(0, (screenH - this.getHeight()) / 2,
							this.getWidth(), (screenH - this.getHeight()) / 2
									+ this.getHeight());
				}
				// Gap on the right
				else if (this.getRight() < screenW) {
					this.layout(screenW - this.getWidth(),
							(screenH - this.getHeight()) / 2, screenW,
							(screenH - this.getHeight()) / 2 + this.getHeight());
				}
				// Center vertically
				else if (this.getTop() > 0 || this.getBottom() < screenH) {
					this.layout(this.getLeft(), (screenH - this.getHeight())
							/ 2, this.getRight(), (screenH - this.getHeight())
							/ 2 + this.getHeight());
				}

			}
			// Taller than the screen only
			else if (this.getWidth() <= screenW && this.getHeight() > screenH) {
				// Gap at the top
				if (this.getTop() > 0) {
					// Same as the wide case with the axes swapped: a top gap wins, and the
					// horizontal centring happens together with the vertical snap.
					this.layout((screenW - this.getWidth()) / 2, 0,
							(screenW - this.getWidth()) / 2 + this.getWidth(),
							this.getHeight());
				}
				// Gap at the bottom
				else if (this.getBottom() < screenH) {
					this.layout((screenW - this.getWidth()) / 2,
							screenH - this.getHeight(),
							(screenW - this.getWidth()) / 2 + this.getWidth(),
							screenH);
				}
				// Center horizontally
				else if (this.getLeft() > 0 || this.getRight() < screenW) {
					this.layout((screenW - this.getWidth()) / 2, this.getTop(),
							(screenW - this.getWidth()) / 2 + this.getWidth(),
							this.getBottom());
				}

			}
			// Larger than the screen in both directions
			else if (this.getWidth() > screenW && this.getHeight() >= screenH) {
				// Gap at the top
				if (this.getTop() > 0) {
					// Unlike the cases above, these three checks are separate ifs. A top fix and
					// then a bottom fix can both run on one release, each reading the bounds the
					// previous one left.
					if (this.getLeft() > 0) {
						this.layout(0, 0, this.getWidth(), this.getHeight());
					} else if (this.getRight() < screenW) {
						this.layout(screenW - this.getWidth(), 0, screenW,
								this.getHeight());
					} else {
						this.layout(this.getLeft(), 0, this.getRight(),
								this.getHeight());
					}
				}
				// Gap at the bottom
				if (this.getBottom() < screenH) {
					if (this.getLeft() > 0) {
						this.layout(0, screenH - this.getHeight(),
								this.getWidth(), screenH);
					} else if (this.getRight() < screenW) {
						this.layout(screenW - this.getWidth(), screenH
								- this.getHeight(), screenW, screenH);
					} else {
						this.layout(this.getLeft(), screenH - this.getHeight(),
								this.getRight(), screenH);
					}
				}
				// Vertically covered, gap on a side
				if (this.getTop() < 0 && this.getBottom() > screenH) {
					// Both vertical edges are off screen here, so only a side gap is closed and
					// top and bottom stay where the drag left them.
					if (this.getLeft() > 0) {
						this.layout(0, this.getTop(), this.getWidth(),
								this.getBottom());
					} else if (this.getRight() < screenW) {
						this.layout(screenW - this.getWidth(), this.getTop(),
								screenW, this.getBottom());
					}
				}
			}

			// Ends the gesture; moves do nothing until the next down.
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers sets NONE, not DRAG, so the remaining finger does not pan
			// until a new down.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Places the view so the finger keeps its start offset inside it, using the raw
				// position saved on the previous event, then saves the current position for the
				// next move.
				this.setPosition(stop_x - start_x, stop_y - start_y, stop_x
						+ this.getWidth() - start_x, stop_y - start_y
						+ this.getHeight());
				stop_x = (int) event.getRawX();
				stop_y = (int) event.getRawY();
			} else if (mode == ZOOM) {
				// A zoom step happens only when the spacing has changed by more than 5 px since
				// the last step. beforeLenght is updated only after a step, so a slow pinch builds
				// up until it passes the threshold.
				if (spacing(event) > 10f) {
					afterLenght = spacing(event);
					float gapLenght = afterLenght - beforeLenght;
					if (gapLenght == 0) {

					} else if (Math.abs(gapLenght) > 5f) {
						if (gapLenght > 0) {
							// Enlarge, up to 8 times the initial size
							if (this.getWidth() < imageW * 8
									|| this.getHeight() < imageH * 8) {
								// Grows while either side is below 8 times the fitted size.
								// Example: 720x450 with scale 0.04 adds 28 px per side
								// horizontally and 18 px vertically, giving 776x486.
								this.setScale(scale, BIGGER);
							}
						} else {
							// Shrink, but not below the initial size
							if ((1.0f - scale) * this.getWidth() > imageW
									&& (1.0f - scale) * this.getHeight() > imageH) {
								// Shrinks only while both sides stay above the fitted size after a
								// 4% cut; otherwise the view snaps to the fitted size at the left
								// edge, vertically centred.
								this.setScale(scale, SMALLER);
							} else {
								this.setFrame(0, (screenH - imageH) / 2, imageW,
										(screenH - imageH) / 2 + imageH);
							}
						}
						beforeLenght = afterLenght;
					}
				}
			}
			break;

		}
		return true;
	}

	
	
	// Scales the frame around its center
	private void setScale(float temp, int flag) {
		// Moves every edge outward for BIGGER or inward for SMALLER by temp times the current
		// width or height, keeping the centre. Any other flag leaves the frame as it is.
		if (flag == BIGGER) {
			this.setFrame(this.getLeft() - (int) (this.getWidth() * temp),
					this.getTop() - (int) (this.getHeight() * temp),
					this.getRight() + (int) (this.getWidth() * temp),
					this.getBottom() + (int) (this.getHeight() * temp));			
			
		} else if (flag == SMALLER) {
			this.setFrame(this.getLeft() + (int) (this.getWidth() * temp),
					this.getTop() + (int) (this.getHeight() * temp),
					this.getRight() - (int) (this.getWidth() * temp),
					this.getBottom() - (int) (this.getHeight() * temp));
		}
	}


	/**
	 * Thin wrapper over layout(), used by dragging.
	 */
	private void setPosition(int left, int top, int right, int bottom) {
		this.layout(left, top, right, bottom);
	}
	
	public void recycleBitmap(){
		// Frees the bitmap's pixels; the isRecycled check makes repeat calls harmless, and the
		// view must not draw this bitmap afterwards.
		if(bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}
	
	
}
