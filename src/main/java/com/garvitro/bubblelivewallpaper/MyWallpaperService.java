/*
 * Draws an animated live wallpaper: a background that scrolls sideways, built from a bitmap and
 * its mirror image, with bubbles and fish moving over it. The service hands out an engine. The
 * engine loads its sprites and reads every setting from the default shared preferences in
 * onCreate, measures the canvas and builds the background pair in onSurfaceCreated, then posts the
 * first draw message. Each draw message runs drawPaper, which spawns objects every tenth frame,
 * moves and draws them, and posts the next message after bubbleSpeed milliseconds, so the handler
 * queue is the frame loop. Touch-downs mark objects near the finger, and preference changes
 * rewrite the fields the loop reads and empty the affected lists.
 */
package com.garvitro.bubblelivewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class MyWallpaperService extends WallpaperService {

	/**
	 * Holds the engine most recently returned by onCreateEngine and is cleared in onDestroy.
	 */
	private WallpaperEngine myEngine;

	public static String positionFlag;
	
	private float centerX, centerY;

	public static Bitmap frameToSet;
	/**
	 * Static, so code outside the engine can reach it; update_bubble_bg replaces it on each call.
	 */
	public static Bitmap image_original;
	/**
	 * Inside the engine these names are hidden by the engine's own bubble1 to bubble5 fields, so
	 * the engine's loading and recycling touch those fields and not these.
	 */
	public static Bitmap bubble1;
	public static Bitmap bubble2;
	public static Bitmap bubble3;
	public static Bitmap bubble4;
	public static Bitmap bubble5;

	/**
	 * Each call builds a fresh engine and overwrites myEngine with it.
	 */
	@Override
	public WallpaperService.Engine onCreateEngine() {
		System.out.println("Service: onCreateEngine");
		myEngine = new WallpaperEngine();
		return myEngine;
	}

	/**
	 * Drops the engine reference before the framework's own teardown.
	 */
	@Override
	public void onDestroy() {
		myEngine = null;
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * The engine is its own gesture listener and preference listener, so touch input and settings
	 * changes write directly into the fields that drawPaper reads on the next frame.
	 */
	private class WallpaperEngine extends WallpaperService.Engine implements
			GestureDetector.OnGestureListener,
			SharedPreferences.OnSharedPreferenceChangeListener {
		/**
		 * The only message kind the loop uses; removing it from the handler stops the loop.
		 */
		private static final int DRAW_MSG = 0;

		/**
		 * bgr is the scaled background and bgrReverse its horizontal mirror, each twice the canvas
		 * width; updateBackgroundForIndex builds them and onSurfaceDestroyed recycles them.
		 */
		private Bitmap bgr, bgrReverse;

		Canvas main_canvas;

		/**
		 * Handler which handles drawing
		 */
		private Handler mHandler;
		private float bgX = 0;
		/**
		 * Delay in milliseconds between frames, passed to sendEmptyMessageDelayed, so it paces
		 * every object, fish included; 20 gives at most about 50 frames per second.
		 */
		private int bubbleSpeed;
		/**
		 * Caps how many objects from the bubble lists are moved, drawn and hit-tested; the lists
		 * themselves can still grow to MAX_SIZE.
		 */
		private int bubbleQuantity;
		private int fishSpeed;
		private int fishQuantity;
		/**
		 * "0" picks a random bubble sprite for each spawn, "1" to "5" pick that sprite, and any
		 * other value picks bubble5.
		 */
		private String bubbleColorFlag;
		/**
		 * "0" picks a random fish sprite, "1" to "5" pick that sprite, and any other value keeps
		 * the first sprite of the set.
		 */
		private String fishLeftImageFlag;
		private String fishRightImageFlag;
		private String fish_show;
		private String backgroundFlag;
		private String frameFlag;
		float screen_width, screen_height;

		WindowManager wm;
		Display display;
		DisplayMetrics window_display_metrices;
		WindowManager window_manager;
		Display window_display;
		float density;

		/**
		 * Loaded in onCreate and recycled in onDestroy; every spawned bubble holds one of these.
		 */
		public Bitmap bubble1, bubble2, bubble3, bubble4, bubble5;

		Bitmap fish_left_1, fish_left_2, fish_left_3, fish_left_4, fish_left_5;
		Bitmap fish_right_1, fish_right_2, fish_right_3, fish_right_4,
				fish_right_5;

		private Random rand;
		/**
		 * Frame counter used to pace spawning; kept below 10000 in drawPaper.
		 */
		private int count;
		/**
		 * One list per travel direction. Objects are only appended, and each list is emptied as a
		 * whole: the bubble lists by onSurfaceCreated, and the lists tied to a changed setting by
		 * onSharedPreferenceChanged.
		 */
		private ArrayList<FallingFrom_Top> fallingList_Top;
		private ArrayList<FallingFrom_Bottom> fallingList_Bottom;
		private ArrayList<FallingFrom_Left> fallingList_Left;
		private ArrayList<FallingFrom_Right> fallingList_Right;

		/**
		 * Measured in onSurfaceCreated and handed to every new object and to the background
		 * scaling; both stay zero until the first surface exists.
		 */
		private int heightOfCanvas;
		private int widthOfCanvas;
		/**
		 * 0 spawns and draws the top list, 1 the bottom list; no other value is ever stored.
		 */
		private int bubbleMovingDirection;

		/**
		 * 0 draws the fish and 1 hides them; spawning into the fish lists goes on either way.
		 */
		private int fish_Show_int;
		/**
		 * 0 uses the left list, 1 the right list, 2 both; an unknown setting string leaves the
		 * previous value.
		 */
		private int fishMovingDirection;
		private Paint paint;
		private boolean fishDown;
		/**
		 * Each list stops taking new objects once it holds 101.
		 */
		private static final int MAX_SIZE = 100 + 1;
		private GestureDetector detector;
		/**
		 * Last touch-down point, passed to handleTouched each frame for every object marked
		 * touched.
		 */
		private float touchX, touchY;

		/**
		 * Pixels the background scrolls per frame.
		 */
		int dBgrY;

		/**
		 * Current scroll offset, kept in the range from 0 up to but not including bgrW.
		 */
		int bgrScroll;

		/**
		 * Size of the scaled background, twice the canvas width by the canvas height.
		 */
		int bgrW;
		int bgrH;
		int screenW, screenH;

		/**
		 * Chooses which bitmap of the pair is drawn with its left part on screen; flipped each
		 * time bgrScroll wraps.
		 */
		boolean reverseBackroundFirst;

		private Bitmap currentBackgroundBitmap;

		Matrix matrix;

		/**
		 * Runs before onCreate. The no-argument Handler binds to the looper of the thread that
		 * builds the engine, and all frames run there. density starts at 1 until onCreate reads
		 * the real value.
		 */
		private WallpaperEngine() {

			Context applicationContext = getApplicationContext();
			wm = (WindowManager) applicationContext
					.getSystemService(WINDOW_SERVICE);
			display = wm.getDefaultDisplay();
			density = 1;
			mHandler = new DrawHandler();
		}

		/**
		 * Must run before onSurfaceCreated, which relies on the lists and settings set up here.
		 * Loads all fifteen sprites, reads the screen size, resets the scroll state and reads
		 * every setting once, then registers for changes; onDestroy unregisters.
		 */
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			System.out.println("Engine: onCreate");
			fallingList_Bottom = new ArrayList<FallingFrom_Bottom>();
			fallingList_Top = new ArrayList<FallingFrom_Top>();
			fallingList_Left = new ArrayList<FallingFrom_Left>();
			fallingList_Right = new ArrayList<FallingFrom_Right>();

			bubble1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.b1);
			bubble2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.b2);
			bubble3 = BitmapFactory.decodeResource(getResources(),
					R.drawable.b3);
			bubble4 = BitmapFactory.decodeResource(getResources(),
					R.drawable.b4);
			bubble5 = BitmapFactory.decodeResource(getResources(),
					R.drawable.b5);

			fish_left_1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.fish_left_1);
			fish_left_2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.fish_left_2);
			fish_left_3 = BitmapFactory.decodeResource(getResources(),
					R.drawable.fish_left_3);
			fish_left_4 = BitmapFactory.decodeResource(getResources(),
					R.drawable.fish_left_4);
			fish_left_5 = BitmapFactory.decodeResource(getResources(),
					R.drawable.fish_left_5);

			fish_right_1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.fish_right_1);
			fish_right_2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.fish_right_2);
			fish_right_3 = BitmapFactory.decodeResource(getResources(),
					R.drawable.fish_right_3);
			fish_right_4 = BitmapFactory.decodeResource(getResources(),
					R.drawable.fish_right_4);
			fish_right_5 = BitmapFactory.decodeResource(getResources(),
					R.drawable.fish_right_5);

			DisplayMetrics displaymetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(displaymetrics);
			screen_height = displaymetrics.heightPixels;
			screen_width = displaymetrics.widthPixels;

			window_manager = (WindowManager) getApplicationContext()
					.getSystemService(WINDOW_SERVICE);
			window_display = window_manager.getDefaultDisplay();

			window_display = ((WindowManager) MyWallpaperService.this
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			window_display_metrices = new DisplayMetrics();
			display.getMetrics(window_display_metrices);
			// Replaces the placeholder density of 1 set in the constructor.
			density = window_display_metrices.density;
			// These overwrite the screen size read from the metrics just above.
			screen_width = display.getWidth();
			screen_height = display.getHeight();

			// Scrolling starts at offset zero, with the unmirrored bitmap on the left, moving one
			// pixel per frame.
			bgrScroll = 0;
			dBgrY = 1;
			reverseBackroundFirst = false;

			matrix = new Matrix();
			// horizontal flip
			matrix.setScale(-1f, 1f);

			paint = new Paint();
			paint.setAntiAlias(true);

			// Starting at -1 makes the first drawPaper raise it to 0 and spawn at once.
			count = -1;
			rand = new Random();

			// The engine is the listener; onTouchEvent forwards each event here, and only onDown
			// changes any state.
			detector = new GestureDetector(this);
			// -1 marks that no touch has happened yet.
			touchX = -1;
			touchY = -1;

			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(MyWallpaperService.this);
			pref.registerOnSharedPreferenceChangeListener(this);
			String bubbleSpeedString = pref.getString(
					WallpaperSettings.wallpaper_bubble_falling_speed_key, "20");
			String bubbleQuantityString = pref.getString(
					WallpaperSettings.wallpaper_bubble_number_key, "10");

			// Integer.parseInt throws NumberFormatException if a stored value is not a number,
			// which would end onCreate here.
			bubbleSpeed = Integer.parseInt(bubbleSpeedString);
			bubbleQuantity = Integer.parseInt(bubbleQuantityString);
			bubbleColorFlag = pref
					.getString(WallpaperSettings.wallpaper_bubble_image_key, "0");

			String fishSpeedString = pref.getString(
					WallpaperSettings.wallpaper_fish_falling_speed_key, "20");
			String fishQuantityString = pref.getString(
					WallpaperSettings.wallpaper_fish_number_key, "10");

			fishSpeed = Integer.parseInt(fishSpeedString);
			fishQuantity = Integer.parseInt(fishQuantityString);
			fishLeftImageFlag = pref.getString(
					WallpaperSettings.wallpaper_fish_left_image_key, "0");
			fish_show = pref.getString(WallpaperSettings.wallpaper_fish_Show_key, "0");
			// A value other than "0" or "1" leaves fish_Show_int at its default of 0, so fish are
			// shown.
			if (fish_show.equals("0")) {
				fish_Show_int = 0;
			} else if (fish_show.equals("1")) {
				fish_Show_int = 1;
			}
			fishRightImageFlag = pref.getString(
					WallpaperSettings.wallpaper_fish_right_image_key, "0");
			backgroundFlag = pref.getString(WallpaperSettings.wallpaper_background_key, "0");
			String direction_bubble = pref.getString(
					WallpaperSettings.wallpaper_bubble_moving_direction_key, "1");
			// Any value but "0" gives direction 1; the stored default "1" gives the same.
			if (direction_bubble.equals("0")) {
				bubbleMovingDirection = 0;
			} else {
				bubbleMovingDirection = 1;
			}
			String directionFlag = pref.getString(
					WallpaperSettings.wallpaper_fish_moving_direction_key, "2");
			// The default "2" spawns fish in both directions; an unknown string leaves the field
			// at 0.
			if (directionFlag.equals("0")) {
				fishMovingDirection = 0;
			} else if (directionFlag.equals("1")) {
				fishMovingDirection = 1;
			} else if (directionFlag.equals("2")) {
				fishMovingDirection = 2;
			}

			// Set Touch Events
			setTouchEventsEnabled(true);
			// Loads image_original now; onSurfaceCreated loads it again.
			update_bubble_bg();
		}

		/**
		 * The loop is stopped first so that no queued frame runs after the listener is removed and
		 * the sprites are recycled.
		 */
		@Override
		public void onDestroy() {
			System.out.println("Engine: onDestroy");
			mHandler.removeMessages(DRAW_MSG);
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(MyWallpaperService.this);
			pref.unregisterOnSharedPreferenceChangeListener(this);
			// The sprites are recycled here and not with the surface: only onCreate loads them,
			// and a surface made again must still draw them.
			if (bubble1 != null) {
				bubble1.recycle();
				bubble1 = null;
			}
			if (bubble2 != null) {
				bubble2.recycle();
				bubble2 = null;
			}

			if (bubble3 != null) {
				bubble3.recycle();
				bubble3 = null;
			}

			if (bubble4 != null) {
				bubble4.recycle();
				bubble4 = null;
			}

			if (bubble5 != null) {
				bubble5.recycle();
				bubble5 = null;
			}

			if (fish_left_1 != null) {
				fish_left_1.recycle();
				fish_left_1 = null;
			}

			if (fish_left_2 != null) {
				fish_left_2.recycle();
				fish_left_2 = null;
			}

			if (fish_left_3 != null) {
				fish_left_3.recycle();
				fish_left_3 = null;
			}

			if (fish_left_4 != null) {
				fish_left_4.recycle();
				fish_left_4 = null;
			}

			if (fish_left_5 != null) {
				fish_left_5.recycle();
				fish_left_5 = null;
			}

			if (fish_right_1 != null) {
				fish_right_1.recycle();
				fish_right_1 = null;
			}

			if (fish_right_2 != null) {
				fish_right_2.recycle();
				fish_right_2 = null;
			}

			if (fish_right_3 != null) {
				fish_right_3.recycle();
				fish_right_3 = null;
			}

			if (fish_right_4 != null) {
				fish_right_4.recycle();
				fish_right_4 = null;
			}

			if (fish_right_5 != null) {
				fish_right_5.recycle();
				fish_right_5 = null;
			}

			super.onDestroy();
		}

		/**
		 * Only passes the change on: the canvas size and the background keep the values taken in
		 * onSurfaceCreated.
		 */
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
		}

		/**
		 * Locks the canvas only to learn its size. The bubble lists are emptied so bubbles respawn
		 * against the new size. The background must be built after the size is read, because
		 * updateBackgroundForIndex scales to it. The first DRAW_MSG then starts the loop.
		 */
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			System.out.println("Engine: onSurfaceCreate");
			canvas = holder.lockCanvas();

			if (fallingList_Bottom != null) {
				// removeAll with the list itself as argument empties it.
				fallingList_Bottom.removeAll(fallingList_Bottom);
			}
			if (fallingList_Top != null) {
				fallingList_Top.removeAll(fallingList_Top);
			}

			heightOfCanvas = canvas.getHeight();
			widthOfCanvas = canvas.getWidth();
			System.out.println("Width = " + widthOfCanvas + ", Height = "
					+ heightOfCanvas);

			// Reads the field backgroundFlag, the same value passed here.
			updateBackgroundForIndex(backgroundFlag);
			update_bubble_bg();

			try {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			} catch (IllegalArgumentException iae) {
				iae.printStackTrace();
			}
			// Starts the frame loop; every drawPaper after this posts the next message.
			mHandler.sendEmptyMessage(DRAW_MSG);
		}

		/**
		 * The loop is stopped before the background bitmaps are recycled, so no queued frame draws a
		 * recycled bitmap; onSurfaceCreated loads them again. Each field is set to null after
		 * recycle, so a repeated call skips it.
		 */
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			mHandler.removeMessages(DRAW_MSG);
			if (currentBackgroundBitmap != null) {
				currentBackgroundBitmap.recycle();
				currentBackgroundBitmap = null;
			}
			if (bgr != null) {
				bgr.recycle();
				bgr = null;
			}
			if (bgrReverse != null) {
				bgrReverse.recycle();
				bgrReverse = null;
			}

			super.onSurfaceDestroyed(holder);
		}

		/**
		 * Records the launcher's horizontal pixel offset in bgX.
		 */
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
			System.out.println("xPixelOffset: " + xPixelOffset
					+ ", yPixelOffset: " + yPixelOffset);
			bgX = xPixelOffset;
		}

		Canvas canvas;

		/**
		 * One frame: advance the counter, spawn at most one object per active list every tenth
		 * frame, lock the canvas, draw the background then bubbles then fish, unlock, and schedule
		 * the next frame.
		 */
		private void drawPaper() {
			count++;
			// count is reset when it reaches 10000.
			if (count >= 10000) {
				count = 0;
			}
			// Spawn new objects every tenth frame
			if (count % 10 == 0) {
				// With bubbleSpeed 20, a new bubble appears at most about every 200 ms.
				Bitmap bubble_top_temp;
				Bitmap bubble_bottom_temp;
				if (bubbleMovingDirection == 0) {
					if (fallingList_Top.size() < MAX_SIZE) {

						// Default sprite, kept when the random draw or the flag below does not
						// replace it.
						bubble_top_temp = bubble1;
						// Bubble Moving Down
						if (bubbleColorFlag.equals("0")) {
							switch (rand.nextInt(5) + 1) {
							case 1:
								bubble_top_temp = bubble1;
								break;
							case 2:
								bubble_top_temp = bubble2;
								break;
							case 3:
								bubble_top_temp = bubble3;
								break;
							case 4:
								bubble_top_temp = bubble4;
								break;
							case 5:
								bubble_top_temp = bubble5;
								break;
							default:
								bubble_top_temp = bubble1;
								break;
							}
						}

						// For "0" none of these branches match, so the random pick stands.
						if (bubbleColorFlag.equals("1")) {
							bubble_top_temp = bubble1;
						} else if (bubbleColorFlag.equals("2")) {
							bubble_top_temp = bubble2;
						} else if (bubbleColorFlag.equals("3")) {
							bubble_top_temp = bubble3;
						} else if (bubbleColorFlag.equals("4")) {
							bubble_top_temp = bubble4;
						} else if (bubbleColorFlag.equals("5")) {
							bubble_top_temp = bubble5;
						} else if (!bubbleColorFlag.equals("0")) {
							bubble_top_temp = bubble5;
						}

						// Spawned even when the list already holds more than bubbleQuantity, since
						// the quantity limits only drawing and hit testing.
						FallingFrom_Top objectTop = new FallingFrom_Top(
								bubble_top_temp, heightOfCanvas, widthOfCanvas);
						fallingList_Top.add(objectTop);
					}

				} else if (bubbleMovingDirection == 1) {
					if (fallingList_Bottom.size() < MAX_SIZE) {

						bubble_bottom_temp = bubble1;
						// Bubble Moving Up
						if (bubbleColorFlag.equals("0")) {
							switch (rand.nextInt(5) + 1) {
							case 1:
								bubble_bottom_temp = bubble1;
								break;
							case 2:
								bubble_bottom_temp = bubble2;
								break;
							case 3:
								bubble_bottom_temp = bubble3;
								break;
							case 4:
								bubble_bottom_temp = bubble4;
								break;
							case 5:
								bubble_bottom_temp = bubble5;
								break;
							default:
								bubble_bottom_temp = bubble1;
								break;
							}
						}

						if (bubbleColorFlag.equals("1")) {
							bubble_bottom_temp = bubble1;
						} else if (bubbleColorFlag.equals("2")) {
							bubble_bottom_temp = bubble2;
						} else if (bubbleColorFlag.equals("3")) {
							bubble_bottom_temp = bubble3;
						} else if (bubbleColorFlag.equals("4")) {
							bubble_bottom_temp = bubble4;
						} else if (bubbleColorFlag.equals("5")) {
							bubble_bottom_temp = bubble5;
						} else if (!bubbleColorFlag.equals("0")) {
							bubble_bottom_temp = bubble5;
						}

						FallingFrom_Bottom objectBottom = new FallingFrom_Bottom(
								bubble_bottom_temp, heightOfCanvas,
								widthOfCanvas);
						fallingList_Bottom.add(objectBottom);
					}

				}
				// Direction 0 spawns only left-moving fish, 1 right-moving fish only, and 2 both.
				if (fishMovingDirection == 0) {
					Bitmap fish_left_temp;
					if (fallingList_Left.size() < MAX_SIZE) {
						// Kept when the flag is not "0" to "5".
						fish_left_temp = fish_left_1;
						// Random fish image
						if (fishLeftImageFlag.equals("0")) {
							switch (rand.nextInt(5) + 1) {
							case 1:
								fish_left_temp = fish_left_1;
								break;
							case 2:
								fish_left_temp = fish_left_2;
								break;
							case 3:
								fish_left_temp = fish_left_3;
								break;
							case 4:
								fish_left_temp = fish_left_4;
								break;
							case 5:
								fish_left_temp = fish_left_5;
								break;
							default:
								fish_left_temp = fish_left_1;
								break;
							}
						}
						if (fishLeftImageFlag.equals("1")) {
							fish_left_temp = fish_left_1;
						} else if (fishLeftImageFlag.equals("2")) {
							fish_left_temp = fish_left_2;
						} else if (fishLeftImageFlag.equals("3")) {
							fish_left_temp = fish_left_3;
						} else if (fishLeftImageFlag.equals("4")) {
							fish_left_temp = fish_left_4;
						} else if (fishLeftImageFlag.equals("5")) {
							fish_left_temp = fish_left_5;
						}

						FallingFrom_Left object_left = new FallingFrom_Left(
								fish_left_temp, heightOfCanvas, widthOfCanvas);
						fallingList_Left.add(object_left);
					}

				} else {
					if (fishMovingDirection == 1) {
						if (fallingList_Right.size() < MAX_SIZE) {

							Bitmap fish_right_temp;
							fish_right_temp = fish_right_1;
							// Random fish image
							if (fishRightImageFlag.equals("0")) {
								switch (rand.nextInt(5) + 1) {
								case 1:
									fish_right_temp = fish_right_1;
									break;
								case 2:
									fish_right_temp = fish_right_2;
									break;
								case 3:
									fish_right_temp = fish_right_3;
									break;
								case 4:
									fish_right_temp = fish_right_4;
									break;
								case 5:
									fish_right_temp = fish_right_5;
									break;
								default:
									fish_right_temp = fish_right_1;
									break;
								}
							}
							if (fishRightImageFlag.equals("1")) {
								fish_right_temp = fish_right_1;
							} else if (fishRightImageFlag.equals("2")) {
								fish_right_temp = fish_right_2;
							} else if (fishRightImageFlag.equals("3")) {
								fish_right_temp = fish_right_3;
							} else if (fishRightImageFlag.equals("4")) {
								fish_right_temp = fish_right_4;
							} else if (fishRightImageFlag.equals("5")) {
								fish_right_temp = fish_right_5;
							}

							FallingFrom_Right objectRight = new FallingFrom_Right(
									fish_right_temp, heightOfCanvas,
									widthOfCanvas);
							fallingList_Right.add(objectRight);
						}
					}

					else if (fishMovingDirection == 2) {

						if (fallingList_Left.size() < MAX_SIZE) {
							Bitmap fish_left_temp;
							fish_left_temp = fish_left_1;

							if (fishLeftImageFlag.equals("0")) {
								switch (rand.nextInt(5) + 1) {
								case 1:
									fish_left_temp = fish_left_1;
									break;
								case 2:
									fish_left_temp = fish_left_2;
									break;
								case 3:
									fish_left_temp = fish_left_3;
									break;
								case 4:
									fish_left_temp = fish_left_4;
									break;
								case 5:
									fish_left_temp = fish_left_5;
									break;
								default:
									fish_left_temp = fish_left_1;
									break;
								}
							}
							if (fishLeftImageFlag.equals("1")) {
								fish_left_temp = fish_left_1;
							} else if (fishLeftImageFlag.equals("2")) {
								fish_left_temp = fish_left_2;
							} else if (fishLeftImageFlag.equals("3")) {
								fish_left_temp = fish_left_3;
							} else if (fishLeftImageFlag.equals("4")) {
								fish_left_temp = fish_left_4;
							} else if (fishLeftImageFlag.equals("5")) {
								fish_left_temp = fish_left_5;
							}

							FallingFrom_Left object_left = new FallingFrom_Left(
									fish_left_temp, heightOfCanvas,
									widthOfCanvas);
							fallingList_Left.add(object_left);
						}

						if (fallingList_Right.size() < MAX_SIZE) {

							Bitmap fish_right_temp;
							fish_right_temp = fish_right_1;

							if (fishRightImageFlag.equals("0")) {
								switch (rand.nextInt(5) + 1) {
								case 1:
									fish_right_temp = fish_right_1;
									break;
								case 2:
									fish_right_temp = fish_right_2;
									break;
								case 3:
									fish_right_temp = fish_right_3;
									break;
								case 4:
									fish_right_temp = fish_right_4;
									break;
								case 5:
									fish_right_temp = fish_right_5;
									break;
								default:
									fish_right_temp = fish_right_1;
									break;
								}
							}

							if (fishRightImageFlag.equals("1")) {
								fish_right_temp = fish_right_1;
							} else if (fishRightImageFlag.equals("2")) {
								fish_right_temp = fish_right_2;
							} else if (fishRightImageFlag.equals("3")) {
								fish_right_temp = fish_right_3;
							} else if (fishRightImageFlag.equals("4")) {
								fish_right_temp = fish_right_4;
							} else if (fishRightImageFlag.equals("5")) {
								fish_right_temp = fish_right_5;
							}

							FallingFrom_Right objectRight = new FallingFrom_Right(
									fish_right_temp, heightOfCanvas,
									widthOfCanvas);
							fallingList_Right.add(objectRight);
						}
					}
				}
			}

			// Declared outside the first try so the second try can unlock whatever was locked.
			SurfaceHolder holder = null;
			Canvas canvas = null;
			try {
				holder = getSurfaceHolder();
				// Background first, so bubbles and fish are painted over it.
				canvas = holder.lockCanvas();

				// Draw Background
				drawBackground(canvas);

				if (bubbleMovingDirection == 0) {
					// Only the first objects, up to bubbleQuantity, move: with bubbleQuantity 10
					// and 40 spawned, the other 30 stay still and undrawn. A touched object
					// follows handleTouched with the last touch point instead of falling.
					int lengthTop = Math.min(bubbleQuantity,
							fallingList_Top.size());
					for (int i = 0; i < lengthTop; i++) {
						FallingFrom_Top objectTop = fallingList_Top.get(i);
						if (objectTop.isTouched()) {
							objectTop.handleTouched(touchX, touchY);
						} else {
							objectTop.handleFalling();
						}
						objectTop.drawLeaf(canvas, paint);
					}
				} else if (bubbleMovingDirection == 1) {
					int lengthBottom = Math.min(bubbleQuantity,
							fallingList_Bottom.size());
					for (int i = 0; i < lengthBottom; i++) {
						FallingFrom_Bottom objectBottom = fallingList_Bottom
								.get(i);
						if (objectBottom.isTouched()) {
							objectBottom.handleTouched(touchX, touchY);
						} else {
							objectBottom.handleFalling();
						}
						objectBottom.drawLeaf(canvas, paint);
					}
				}

				// Fish lists are updated and drawn only while fish are shown; otherwise they keep
				// growing without moving.
				if (fish_Show_int == 0) {

					if (fishMovingDirection == 0) {

						int lengthLeft = Math.min(fishQuantity,
								fallingList_Left.size());
						for (int i = 0; i < lengthLeft; i++) {
							FallingFrom_Left object_left = fallingList_Left
									.get(i);
							if (object_left.isTouched()) {
								object_left.handleTouched(touchX, touchY);
							} else {
								object_left.handleFalling();
							}
							object_left.drawLeaf(canvas, paint);
						}
					} else {

						if (fishMovingDirection == 1) {

							int lengthRight = Math.min(fishQuantity,
									fallingList_Right.size());
							for (int i = 0; i < lengthRight; i++) {
								FallingFrom_Right object_right = fallingList_Right
										.get(i);
								if (object_right.isTouched()) {
									object_right.handleTouched(touchX, touchY);
								} else {
									object_right.handleFalling();
								}
								object_right.drawLeaf(canvas, paint);
							}
						}

						else if (fishMovingDirection == 2) {

							int lengthLeft = Math.min(fishQuantity,
									fallingList_Left.size());
							for (int i = 0; i < lengthLeft; i++) {
								FallingFrom_Left object_left = fallingList_Left
										.get(i);
								if (object_left.isTouched()) {
									object_left.handleTouched(touchX, touchY);
								} else {
									object_left.handleFalling();
								}
								object_left.drawLeaf(canvas, paint);
							}
							int lengthRight = Math.min(fishQuantity,
									fallingList_Right.size());
							for (int i = 0; i < lengthRight; i++) {
								FallingFrom_Right object_right = fallingList_Right
										.get(i);
								if (object_right.isTouched()) {
									object_right.handleTouched(touchX, touchY);
								} else {
									object_right.handleFalling();
								}
								object_right.drawLeaf(canvas, paint);
							}

						}
					}

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				// If unlocking throws, the empty catch also skips the re-post, so the loop stops
				// until something sends DRAW_MSG again.
				holder.unlockCanvasAndPost(canvas);
				mHandler.sendEmptyMessageDelayed(DRAW_MSG, bubbleSpeed);
			} catch (Exception e) {
			}
		}

		/**
		 * Method for drawing the background image. The background image will
		 * start from the left and slide to the right.
		 * 
		 * @param c
		 */
		 private void drawBackground(Canvas c) {
        // Source and destination rectangles have equal sizes, so nothing is scaled. The canvas is
        // half as wide as bgrW, so the right half of each draw falls off screen. Example: bgrW
        // 2160, scroll 100: bgr columns 0 to 2060 go to x 100 to 2160, and bgrReverse columns 2060
        // to 2160 go to x 0 to 100. Being a mirror, those last columns of bgrReverse are bgr's
        // first columns reversed, so the seam matches. While bgr is still null, drawBitmap throws
        // and the catch prints it.
        try {
            main_canvas = c;
            Rect r1 = new Rect(0, 0, bgrW - bgrScroll, bgrH);
            Rect c1 = new Rect(bgrScroll, 0, bgrW, bgrH);


            Rect r2 = new Rect(bgrW - bgrScroll, 0, bgrW, bgrH);
            Rect c2 = new Rect(0, 0, bgrScroll, bgrH);


            if (reverseBackroundFirst) {
                main_canvas.drawBitmap(bgr, r2, c2, null);
                main_canvas.drawBitmap(bgrReverse, r1, c1, null);
            } else {
                main_canvas.drawBitmap(bgr, r1, c1, null);
                main_canvas.drawBitmap(bgrReverse, r2, c2, null);
            }

            // A full cycle takes bgrW frames; at 2160 pixels and a 20 ms delay, that is at least
            // 43 seconds.
            bgrScroll = bgrScroll + dBgrY;
            if (bgrScroll >= bgrW) {
                bgrScroll = 0;
                reverseBackroundFirst = !reverseBackroundFirst;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			detector.onTouchEvent(event);
		}

		/**
		 * Marks each untouched object whose sprite center lies within 80 pixels of the touch on
		 * both axes, a 160 by 160 square, except where the center's x equals the touch x exactly.
		 * Example: a sprite 60 wide at x 100 has center 130; a touch at x 200 is 70 away, so it
		 * can hit. Both bubble lists are tested whatever the direction, and fish whether shown or
		 * not. Returns true so the detector keeps the gesture.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			touchX = e.getX();
			touchY = e.getY();
			FallingFrom_Bottom bottomFalling;
			float centerX, centerY;

			// Limited to the first bubbleQuantity objects, the same ones drawPaper draws.
			int size = Math.min(bubbleQuantity, fallingList_Bottom.size());
			for (int i = 0; i < size; i++) {
				bottomFalling = fallingList_Bottom.get(i);
				centerX = bottomFalling.getX() + bottomFalling.getBitmap().getWidth() / 2f;
				centerY = bottomFalling.getY() + bottomFalling.getBitmap().getHeight() / 2f;

				if (!bottomFalling.isTouched() && Math.abs(centerX - touchX) <= 80 && (Math.abs(centerY - touchY) <= 80) && centerX != touchX) {
					bottomFalling.setTouched(true);
				} 
			}

			FallingFrom_Top topFalling;

			int size_top = Math.min(bubbleQuantity, fallingList_Top.size());
			for (int i = 0; i < size_top; i++) {
				topFalling = fallingList_Top.get(i);
				centerX = topFalling.getX() + topFalling.getBitmap().getWidth() / 2f;
				centerY = topFalling.getY() + topFalling.getBitmap().getHeight() / 2f;

				if (!topFalling.isTouched() && Math.abs(centerX - touchX) <= 80 && (Math.abs(centerY - touchY) <= 80) && centerX != touchX) {
					topFalling.setTouched(true);
				} 

			}

			// Fish use fishQuantity as their limit, matching the fish drawn each frame.
			int size1 = Math.min(fishQuantity, fallingList_Left.size());
			for (int i = 0; i < size1; i++) {
				FallingFrom_Left leftFalling = fallingList_Left.get(i);
				centerX = leftFalling.getX()
						+ leftFalling.getBitmap().getWidth() / 2f;
				centerY = leftFalling.getY()
						+ leftFalling.getBitmap().getHeight() / 2f;

				if (!leftFalling.isTouched()
						&& Math.abs(centerX - touchX) <= 80
						&& (Math.abs(centerY - touchY) <= 80)
						&& centerX != touchX) {

					leftFalling.setTouched(true);
				}
			}

			int size2 = Math.min(fishQuantity, fallingList_Right.size());
			for (int i = 0; i < size2; i++) {
				FallingFrom_Right rightFalling = fallingList_Right.get(i);
				centerX = rightFalling.getX()
						+ rightFalling.getBitmap().getWidth() / 2f;
				centerY = rightFalling.getY()
						+ rightFalling.getBitmap().getHeight() / 2f;

				if (!rightFalling.isTouched()
						&& Math.abs(centerX - touchX) <= 80
						&& (Math.abs(centerY - touchY) <= 80)
						&& centerX != touchX) {

					rightFalling.setTouched(true);
				}
			}

			return true;
		}

		/**
		 * The remaining gesture callbacks do nothing; only onDown changes state.
		 */
		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		/**
		 * Runs for every changed key: it rereads the bubble image setting and empties both bubble
		 * lists, then one branch of each if-chain updates the field for that key. A non-numeric
		 * value for a speed or count key makes parseInt throw.
		 */
		@Override
		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {
			
			bubbleColorFlag = sharedPreferences
					.getString(WallpaperSettings.wallpaper_bubble_image_key, "0");
			
			if (fallingList_Bottom != null) {
				fallingList_Bottom.removeAll(fallingList_Bottom);
			}
			if (fallingList_Top != null) {
				fallingList_Top.removeAll(fallingList_Top);
			}

			Log.e("Shared Preference ::",
					"Shared Preference Call........................................");
			if (key.equals(WallpaperSettings.wallpaper_bubble_falling_speed_key)) {
				bubbleSpeed = Integer.parseInt(sharedPreferences.getString(key,
						"20"));
				
			} else if (key.equals(WallpaperSettings.wallpaper_bubble_number_key)) {
				bubbleQuantity = Integer.parseInt(sharedPreferences.getString(
						key, "10"));
			} else if (key.equals(WallpaperSettings.wallpaper_bubble_moving_direction_key)) {
				String direction_bubble = sharedPreferences.getString(key, "1");
				if (direction_bubble.equals("0")) {
					bubbleMovingDirection = 0;
				} else {
					bubbleMovingDirection = 1;
				}
			}

			else if (key.equals(WallpaperSettings.wallpaper_bubble_image_key)) {
				bubbleColorFlag = sharedPreferences
						.getString(key, "0");
				if (fallingList_Bottom != null) {
					fallingList_Bottom.removeAll(fallingList_Bottom);
				}
				if (fallingList_Top != null) {
					fallingList_Top.removeAll(fallingList_Top);
				}
			}
			
			if (key.equals(WallpaperSettings.wallpaper_fish_falling_speed_key)) {
				fishSpeed = Integer.parseInt(sharedPreferences.getString(key,
						"20"));
			} else if (key.equals(WallpaperSettings.wallpaper_fish_number_key)) {
				fishQuantity = Integer.parseInt(sharedPreferences.getString(
						key, "10"));
			} else if (key.equals(WallpaperSettings.wallpaper_fish_moving_direction_key)) {
				String directionFlag = sharedPreferences.getString(key, "2");
				if (directionFlag.equals("0")) {
					fishMovingDirection = 0;
				} else if (directionFlag.equals("1")) {
					fishMovingDirection = 1;
				} else if (directionFlag.equals("2")) {
					fishMovingDirection = 2;
				}
			}

			else if (key.equals(WallpaperSettings.wallpaper_fish_Show_key)) {

				String fish_sh = sharedPreferences.getString(key, "0");
				if (fish_sh.equals("0")) {
					fish_Show_int = 0;
				} else if (fish_sh.equals("1")) {
					fish_Show_int = 1;
				}

				// Both fish lists are emptied so fish respawn under the new setting.
				fallingList_Left.removeAll(fallingList_Left);
				fallingList_Right.removeAll(fallingList_Right);

			}

			else if (key.equals(WallpaperSettings.wallpaper_fish_left_image_key)) {
				fishLeftImageFlag = sharedPreferences.getString(key, "0");

				// Only left-moving fish are emptied, so new ones pick up the new image.
				fallingList_Left.removeAll(fallingList_Left);
			}

			else if (key.equals(WallpaperSettings.wallpaper_fish_right_image_key)) {
				fishRightImageFlag = sharedPreferences.getString(key, "0");
				fallingList_Right.removeAll(fallingList_Right);
			}

			else if (key.equals(WallpaperSettings.wallpaper_background_key)) {
				backgroundFlag = sharedPreferences.getString(key, "0");
				// Rebuilds the background pair at the current canvas size; the scroll position and
				// order are kept.
				updateBackgroundForIndex(backgroundFlag);
			}
			
			else if (key.equals(WallpaperSettings.wallpaper_choose_image_key)) {
				update_bubble_bg();
			}
			
			// Runs for every key, so image_original is reloaded on each preference change.
			update_bubble_bg();
		}

		/**
		 * Updating Background Image to set as bubble image
		 * 
		 */
		private void update_bubble_bg() {
			try {
				// The demo image is loaded first so image_original has a value when no gallery
				// file is used; any exception below leaves it as it stands.
				image_original = BitmapFactory.decodeResource(getResources(),
						R.drawable.demo_image);
				// Check whether a gallery image path is stored in the preferences

				String selected_image_path = WallpaperSettings
						.getGalleryImagePath(WallpaperSettings.photo_key, MyWallpaperService.this);

				// When the stored path names an existing file, that file replaces the demo image;
				// otherwise the demo image decoded above stays.
				if (selected_image_path.length() > 0
						|| selected_image_path != null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Requests full 32-bit color for the decoded gallery image.
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;

					File imgFile = new File(selected_image_path);
					if (imgFile.exists()) {
						image_original = BitmapFactory.decodeFile(
								imgFile.getAbsolutePath(), options);
					}
				} else {
					image_original = BitmapFactory.decodeResource(
							getResources(), R.drawable.demo_image);
				}

			} catch (Exception e) {
			}
		}

		/**
		 * Reads the field backgroundFlag rather than the parameter. "0" to "4" pick one of five
		 * backgrounds; any other value keeps the previous bgr. The canvas size must already be
		 * known, since a width or height of zero makes the scaling throw IllegalArgumentException.
		 * Example: a 1080 by 1920 canvas gives a 2160 by 1920 pair.
		 */
		private void updateBackgroundForIndex(String index) {

			if (backgroundFlag.equals("0")) {
				bgr = BitmapFactory.decodeResource(getResources(),
						R.drawable.background_1);
			}

			if (backgroundFlag.equals("1")) {
				bgr = BitmapFactory.decodeResource(getResources(),
						R.drawable.background_2);
			}
			if (backgroundFlag.equals("2")) {
				bgr = BitmapFactory.decodeResource(getResources(),
						R.drawable.background_3);
			}
			if (backgroundFlag.equals("3")) {
				bgr = BitmapFactory.decodeResource(getResources(),
						R.drawable.background_4);
			}
			if (backgroundFlag.equals("4")) {
				bgr = BitmapFactory.decodeResource(getResources(),
						R.drawable.background_5);
			}

			// scale
			bgr = Bitmap.createScaledBitmap(bgr, widthOfCanvas * 2,
					heightOfCanvas, true);

			// drawBackground uses these sizes for its rectangles and its wrap point.
			bgrW = bgr.getWidth();
			bgrH = bgr.getHeight();

			// create reverse bitmap
			Matrix matrix = new Matrix();
			// horizontal flip
			matrix.setScale(-1f, 1f);
			// Mirrored copy of the scaled bitmap, the same size, so its edge matches bgr's edge at
			// the scroll seam.
			bgrReverse = Bitmap.createBitmap(bgr, 0, 0, widthOfCanvas * 2,
					heightOfCanvas, matrix, true);
		}

		/**
		 * Each DRAW_MSG runs one frame. An exception from drawPaper's spawn step, which lies
		 * outside its own try blocks, lands in these catches and skips the re-post, so the loop
		 * stops there.
		 */
		class DrawHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case DRAW_MSG:
					try {
						drawPaper(); // draws a frame, locking and unlocking the surface
					} catch (NullPointerException e) {
						System.out.println("NPE encountered in body");
					} catch (Throwable ex) {
						System.out.println("Regular Throwable: "
								+ ex.getMessage());
					}
					break;
				}
			}
		}

	}
}
