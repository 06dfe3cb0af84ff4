/*
 * Shows a metro map bitmap that the user can pan and zoom, with tappable station markers over it,
 * and reports touches, station taps and line changes to the owning activity through its handler.
 * One Matrix holds the whole map transform: setMatrix adds one step to it and then remaps the
 * eight frame handle points, the bitmap bounds and every station point from their untransformed
 * sources. dispatchTouchEvent passes each event through getOperationType, which keeps gesture
 * state across events in lastOper, current_ctr, zoom and two one-shot flags, and then pans or
 * scales. setStationPoint builds the flat station list and its point arrays from the static
 * lineMap; initData runs it once, and hit testing reads its stationDstPs. setContext must be
 * called before touches or line changes, because those paths post to activity.handler.
 */
package com.velnemex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.velnemex.cate.MetroMapActivity;
import com.velnemex.cate.R;
import com.velnemex.entity.Constants;
import com.velnemex.entity.MetroLine;
import com.velnemex.entity.MetroStation;
import com.velnemex.entity.StationPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetroMapView extends View{

	private Context context;
	/**
	 * Static, so every instance shares the map bitmap; the attribute constructor reloads it and
	 * initData takes every size from it.
	 */
	public static Bitmap mainBmp;
	private Bitmap controlBmp;
	private Bitmap stationBmp;
	private int mainBmpWidth;//主位图宽度
	private int mainBmpHeight;//主位图高度
	private int controlBmpWidth;//控制点位图宽度
	private int controlBmpHeight;//控制点位图高度

	/**
	 * Handle points of the unscaled bitmap as x,y pairs, ordered like CTR_LEFT_TOP through
	 * CTR_LEFT_MID, so pair n belongs to control index n.
	 */
	private float[] srcPs;
	/**
	 * Rebuilt from srcPs through the whole matrix on each setMatrix call rather than moved in
	 * place.
	 */
	private float[] dstPs;
	/**
	 * Station positions in bitmap pixels, one x,y pair per entry of list, in the same order.
	 */
	private float[] stationSrcPs;
	private float[] stationDstPs;
	/**
	 * dstRect, the mapped bounds, decides whether a touch counts as on the picture.
	 */
	private RectF srcRect;
	private RectF dstRect;
	private RectF stationSrcRect;
	private RectF stationDstRect;
	/**
	 * Built up by post-concatenating each translate and scale step.
	 */
	private Matrix matrix;
	/**
	 * Copy of matrix taken when a pinch starts; each pinch move restarts from it, so the scale is
	 * the total ratio since the pinch began rather than a compounding one.
	 */
	private Matrix saveMatix = new Matrix();
	/**
	 * downX and downY change only when ACTION_DOWN lands on a handle, a station or the picture.
	 */
	private float downX,downY,upX,upY;//按下、抬起坐标
	private Paint paintRect;
	private Paint paintFrame;
	private Paint paint;

	/**
	 * Station coordinates of each line in bitmap pixels, as x,y pairs.
	 */
	private float[] line1_point;
	private float[] line2_point;
	private float[] line3_point;
	private float[] line4_point;
	private float[] line5_point;
	/**
	 * The five line arrays in order, so index i is line number i+1.
	 */
	private List<float[]> line_point_list;
	private List<StationPoint> pointList;
	/**
	 * All stations of the lines currently in lineMap, flattened; a station's position k here is
	 * the index carried in tap messages and, plus 9, in isOnCP results.
	 */
	private List<StationPoint> list;
	/**
	 * Maps the same k to the same StationPoint as list; drawControlPoints reads bitmaps through
	 * it.
	 */
	private Map<Integer,StationPoint> stationMap;
	/**
	 * Keyed by line number minus one, unlike lineMap; checkLine reads and writes it, and nothing
	 * in this class fills it.
	 */
	public static Map<Integer,MetroLine> metroMap;
	/**
	 * Keyed by line number from 1; static, so it is shared between instances.
	 */
	public static Map<Integer,List<StationPoint>> lineMap = new HashMap<Integer, List<StationPoint>>();
	public static List<MetroStation> stationList;
	/**
	 * prePivot and lastPivot track the drag offset in whole pixels; they start at the bitmap
	 * centre, but translate uses only their difference.
	 */
	private Point lastPivot;
	private Point prePivot;
	/**
	 * Position of the previous event, updated after every event in dispatchTouchEvent.
	 */
	private Point lastPoint;
	/**
	 * Fixed point for the next scale step: the pinch midpoint or the handle opposite the dragged
	 * one.
	 */
	private Point symmetricPoint = new Point();
	private float lastDegree;
	private float preDegree;
	private float deltaX = 0f;
	private float deltaY = 0f;
	/**
	 * Factor for the next OPER_SCALE step; a pinch keeps the previous value while the fingers are
	 * 10 px apart or closer.
	 */
	private float scaleValue = 1f;
	private float minScale;//图片缩小的最小值
	private int screenWidth;
	private int screenHeight;
	/**
	 * Finger spacing at ACTION_POINTER_DOWN, the base of every pinch ratio.
	 */
	private float dist = 1f;//两点触摸时的距离
	/**
	 * True from a pinch that starts more than 10 px apart until ACTION_POINTER_UP.
	 */
	private boolean zoom = false;
	/**
	 * Set by a pinch move with both fingers on the picture and cleared once dispatchTouchEvent
	 * applies that scale, so each move scales at most once. It shares its name with the isOnPic
	 * method.
	 */
	private boolean isOnPic = false;//操作区域是否在图片内
	/**
	 * Same one-shot hand-off for a move that drags a frame handle.
	 */
	private boolean isControl = false;//是否在控制点
	public static final int OPER_DEFAULT = -1;
	public static final int OPER_TRANSLATE = 0;
	public static final int OPER_SCALE = 1;
	public static final int OPER_ROTATE = 2;
	public static final int OPER_SELECTED = 3;

	/**
	 * Indices 0 to 7 match the pairs of srcPs and dstPs; isOnCP returns 9 + k for station k and
	 * CTR_NONE for a miss.
	 */
	public static final int CTR_NONE = -1;
	public static final int CTR_LEFT_TOP = 0;
	public static final int CTR_MID_TOP = 1;
	public static final int CTR_RIGHT_TOP = 2;
	public static final int CTR_RIGHT_MID = 3;
	public static final int CTR_RIGHT_BOTTOM = 4;
	public static final int CTR_MID_BOTTOM = 5;
	public static final int CTR_LEFT_BOTTOM = 6;
	public static final int CTR_LEFT_MID = 7;
	public static final int CTR_MID_MID = 8;

	/**
	 * For example, down at (100,100) and up at (106,107) are 9.2 px apart, so that release is a
	 * tap.
	 */
	private float moveDis = 10;//判断抬起和按下点的误差范围
	/**
	 * getOperationType starts from this value, so a move that matches no rule keeps the previous
	 * operation; that is how a drag stays OPER_TRANSLATE after its first move.
	 */
	public int lastOper = OPER_DEFAULT;//上一次事件类型
	/**
	 * Set on ACTION_DOWN and kept through the gesture; a station tap rewrites it in place to the
	 * station index k.
	 */
	public int current_ctr = CTR_NONE;//当前选中的控制点

	/**
	 * Receiver of every handler message; null until setContext.
	 */
	private MetroMapActivity activity;

	/**
	 * Only this constructor loads the bitmaps and runs initData, which the drawing and touch code
	 * rely on.
	 */
	public MetroMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mainBmp = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.metrosz);
		initData();
	}

	/**
	 * Leaves the bitmaps, matrix and point arrays unset.
	 */
	public MetroMapView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Needed before the first touch, since dispatchTouchEvent posts to activity.handler on every
	 * event.
	 */
	public void setContext(MetroMapActivity activity) {
		this.activity = activity;
	}

	/**
	 * Order matters: sizes come from mainBmp, the line arrays must exist before setStationPoint
	 * reads line_point_list, and setMatrix runs once before stationDstPs exists and again inside
	 * setStationPoint after it does.
	 */
	private void initData() {
		//初始化控制点位图
		controlBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.control);
		Bitmap bmp1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.select_metro_27);
		Matrix mx = new Matrix();
		mx.postScale(0.5f, 0.5f);
		// Half-size marker; drawControlPoints centres station markers using this scaled size.
		stationBmp = Bitmap.createBitmap(bmp1, 0, 0, bmp1.getWidth(), bmp1.getHeight(),mx, true);//新的缩放后的地铁站点图片

		//保存主位图宽度
		mainBmpWidth = mainBmp.getWidth();
		mainBmpHeight = mainBmp.getHeight();
		//保存控制点位图宽度
		controlBmpWidth = controlBmp.getWidth();
		controlBmpHeight = controlBmp.getHeight();

		//初始化源点和目标点数组-----固定点为8个
		srcPs = new float[]{0,0,mainBmpWidth/2,0,mainBmpWidth,0,mainBmpWidth,mainBmpHeight/2,mainBmpWidth,mainBmpHeight,
				mainBmpWidth/2,mainBmpHeight,0,mainBmpHeight,0,mainBmpHeight/2};
		// The tables hold coordinates relative to the bitmap; multiplying by its width and height
		// gives pixels, e.g. 0.25 on a 1000 px wide map gives x = 250. Each table is read in pairs
		// and needs an even length.
		line1_point= new float[Constants.lpdata1.length];
		for(int i=0;i<Constants.lpdata1.length;i+=2)
		{
			line1_point[i] = mainBmpWidth*Constants.lpdata1[i];
			line1_point[i+1] = mainBmpHeight*Constants.lpdata1[i+1];
		}
		line2_point = new float[Constants.lpdata2.length];
		for(int i=0;i<Constants.lpdata2.length;i+=2)
		{
			line2_point[i] = mainBmpWidth*Constants.lpdata2[i];
			line2_point[i+1] = mainBmpHeight*Constants.lpdata2[i+1];
		}
		line3_point = new float[Constants.lpdata3.length];
		for(int i=0;i<Constants.lpdata3.length;i+=2)
		{
			line3_point[i] = mainBmpWidth*Constants.lpdata3[i];
			line3_point[i+1] = mainBmpHeight*Constants.lpdata3[i+1];
		}
		line4_point = new float[Constants.lpdata4.length];
		for(int i=0;i<Constants.lpdata4.length;i+=2)
		{
			line4_point[i] = mainBmpWidth*Constants.lpdata4[i];
			line4_point[i+1] = mainBmpHeight*Constants.lpdata4[i+1];
		}
		line5_point = new float[Constants.lpdata5.length];
		for(int i=0;i<Constants.lpdata5.length;i+=2)
		{
			line5_point[i] = mainBmpWidth*Constants.lpdata5[i];
			line5_point[i+1] = mainBmpHeight*Constants.lpdata5[i+1];
		}
		line_point_list = new ArrayList<float[]>();
		line_point_list.add(line1_point);
		line_point_list.add(line2_point);
		line_point_list.add(line3_point);
		line_point_list.add(line4_point);
		line_point_list.add(line5_point);
		// Starts equal to srcPs; setMatrix below overwrites it.
		dstPs = srcPs.clone();
		srcRect = new RectF(0,0,mainBmpWidth,mainBmpHeight);
		dstRect = new RectF();

		matrix = new Matrix();
		prePivot = new Point(mainBmpWidth/2,mainBmpHeight/2);
		lastPivot = new Point(mainBmpWidth/2,mainBmpHeight/2);
		lastPoint = new Point(0,0);

		paint = new Paint();
		paintRect = new Paint();
		paintRect.setColor(Color.RED);
		paintRect.setAlpha(100);
		paintRect.setAntiAlias(true);

		paintFrame = new Paint();
		// Lines drawn with this paint are fully transparent.
		paintFrame.setColor(Color.TRANSPARENT);
		paintFrame.setAntiAlias(true);
		paintFrame.setStrokeWidth(2);

		//初始化matrix
		setMatrix(OPER_DEFAULT);
		//设置地铁站点
		setStationPoint(0, false);
	}
	/**
	 * 通过操作类型设置相应的Matrix参数
	 * @param operationType
	 * 	平移-----OPER_TRANSLATE
	 * 	缩放-----OPER_SCALE
	 * 	旋转-----OPER_ROTATE
	 */
	private void setMatrix(int operationType) {
		// Each step is post-concatenated, so it acts in screen coordinates after all earlier
		// steps; OPER_DEFAULT adds nothing and only refreshes the mapped points.
		switch(operationType)
		{
		case OPER_TRANSLATE:
			matrix.postTranslate(deltaX, deltaY);
			break;
		case OPER_SCALE:
			// Scaling about symmetricPoint keeps that screen point fixed; factor 2 about (100,100)
			// sends (150,100) to (200,100).
			matrix.postScale(scaleValue, scaleValue, symmetricPoint.x, symmetricPoint.y);
			break;
		case OPER_ROTATE:
			matrix.postRotate(preDegree-lastDegree, dstPs[CTR_MID_MID*2], dstPs[CTR_MID_MID*2+1]);
			break;
		case OPER_DEFAULT:
			break;
		}
		// Recomputing from the untransformed sources keeps handles, bounds and stations matching
		// what onDraw draws.
		matrix.mapPoints(dstPs, srcPs);
		matrix.mapRect(dstRect,srcRect);

		// stationDstPs is still null when initData first calls this method, because setStationPoint
		// creates it afterwards.
		if (stationDstPs != null)
		{
			matrix.mapPoints(stationDstPs, stationSrcPs);
			matrix.mapRect(stationDstRect,stationSrcRect);
		}
	}

	/**
	 * 判断操作物体是否在图片内
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isOnPic(int x,int y) {
		// Tests against the axis-aligned bounds of the mapped bitmap.
		return dstRect.contains(x, y);
	}

	/**
	 * 获取当前事件类型:移动、缩放、旋转
	 * @return
	 */
	private int getOperationType(MotionEvent event) {
		// The result falls back to lastOper whenever no case sets it, and the method also updates
		// the gesture state.
		int evX = (int) event.getX();
		int evY = (int) event.getY();
		int curOper = lastOper;

		switch(event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			//判断当前点是否在控制点上
			current_ctr = isOnCP(evX, evY);
			Log.d("current_ctr",  "current_ctr is " + current_ctr);
			// A press on nothing keeps curOper as lastOper and leaves the old downX and downY.
			if (current_ctr != CTR_NONE || isOnPic(evX, evY))
			{
				curOper = OPER_SELECTED;
				downX = evX;
				downY = evY;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (current_ctr > CTR_NONE && current_ctr < CTR_MID_MID)//当前点在控制点上
			{
				//模拟双指缩放
				curOper = OPER_SCALE;
				// current_ctr between 0 and 7 is a dragged handle; scale() applies it through
				// isControl.
				isControl = true;
			}
			else if (current_ctr == CTR_MID_MID)
			{
				curOper = OPER_ROTATE;
			}
			else if (lastOper == OPER_SELECTED)//上一操作为选中-----转为移动
			{
				// Only the first move after a hit press switches here; later moves fall through to
				// the else branch and keep OPER_TRANSLATE via lastOper. After ACTION_POINTER_UP
				// lastOper is OPER_DEFAULT, so the remaining finger does not pan until pressed
				// again.
				curOper = OPER_TRANSLATE;
			}
			else //（双指平移和缩放） (ACTION_DOWN==>ACTION_MOVE==>ACTION_POINTER_DOWN==>ACTION_MOVE==>ACTION_POINTER_UP==>
				//ACTION_MOVE==>ACTION_UP) 点击屏幕时不触发ACTION_POINTER事件
			{
				// During a pinch curOper stays lastOper, which ACTION_POINTER_DOWN set to
				// OPER_SCALE.
				if (zoom)//缩放模式
				{
					//只对双点有效
					//获取第一个触摸点
					float regX1 = event.getX(0);
					//获取第二个触摸点
					float regX2 = event.getX(1);
					float regY1 = event.getY(0);
					float regY2 = event.getY(1);
					// If either finger is off the bitmap bounds this move changes nothing.
					if (isOnPic((int)regX1,(int)regY1) && isOnPic((int)regX2,(int)regY2))
					{
						// For example, 200 px at pointer down and 300 px now gives 1.5 on the
						// pinch-start matrix, not 1.5 on top of the previous move.
						matrix.set(saveMatix);
						float x = event.getX(0) + event.getX(1);
						float y = event.getY(0) + event.getY(1);
						// The sum is cast to int before halving, so the midpoint is truncated to
						// whole pixels.
						symmetricPoint.set((int)x/2,(int)y/2);

						float newDist = spacing(event);
						// If the distance is greater than 10, trigger a zoom
						if (newDist > 10f) {
							scaleValue = newDist / dist;
							Log.d("scaleValue", scaleValue+"");
						}
						isOnPic = true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			dist = spacing(event);
			Log.d("dist", dist+"");
			//当两点距离大于某个值才为缩放模式（防止误操作）
			if ( spacing(event) > 10f)
			{
				// A spacing of 10 px or less leaves zoom off and curOper at lastOper.
				saveMatix.set(matrix);
				zoom = true;
				curOper = OPER_SCALE;
			}
			break;
		case MotionEvent.ACTION_UP:
			upX = evX;
			upY = evY;
			// Measured from the last recorded down point.
			float dis = getDistanceOfTwoPoints(downX, downY, upX, upY);
			Log.d("dis", dis+"");
			if (dis < moveDis)//可以判断是点击事件
			{
				//判断点是否在某个站点上
				if (current_ctr > CTR_MID_MID)
				{
					// isOnCP returns 9 + k for a station, so subtracting CTR_MID_MID + 1 gives k. This
					// is its position in list, in stationMap and in the pairs of stationDstPs.
					current_ctr -= CTR_MID_MID + 1;
					// The object is shared with lineMap, so this toggle persists across
					// setStationPoint rebuilds unless its line is replaced.
					StationPoint sp = list.get(current_ctr);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("index", current_ctr);
					// A selected station loses its marker and posts what 2; an unselected one gets
					// stationBmp and posts what 1 with the StationPoint under "staionPoint". Both
					// carry index k.
					if (sp.getIsSelected())
					{
						sp.setBmp(null);
						sp.setIsSelected(false);
						msg.what = 2;
					}
					else
					{
						sp.setBmp(stationBmp);
						sp.setIsSelected(true);
						data.putSerializable("staionPoint", sp);
						msg.what = 1;
					}
					msg.setData(data);
					activity.handler.sendMessage(msg);
					// Re-stores the same object under k, keeping stationMap aligned with list.
					stationMap.put(current_ctr, sp);
				}
			}
			// Any release ends the gesture with OPER_DEFAULT.
			curOper = OPER_DEFAULT;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger of a pinch ends zoom mode.
			zoom = false;
			curOper = OPER_DEFAULT;
			break;
		}
		Log.d("curOper", "curOper is "+curOper);
		return curOper;
	}

	/**
	 * 判断是否点中控制点、图片
	 * @param evx
	 * @param evy
	 * @return
	 */
	private int isOnCP(int evx,int evy) {
		// The hit box has the control bitmap's size centred on the touch, and a point counts when
		// it falls inside; a 40x40 control bitmap accepts points about 20 px away on each axis.
		Rect rect = new Rect(evx-controlBmpWidth/2,evy-controlBmpHeight/2,
				evx+controlBmpWidth/2,evy+controlBmpHeight/2);
		int res = 0;
		// Handles are checked first, so a handle wins over a station at the same spot; res counts
		// pairs, giving 0 to 7.
		for (int i = 0; i < dstPs.length; i += 2) {
			if (rect.contains((int) dstPs[i], (int) dstPs[i + 1]))
			{
				return res;
			}
			res++;
		}
		// Station k returns 9 + k, which stays apart from the handle indices.
		res = CTR_MID_MID + 1;
		for (int i = 0; i < stationDstPs.length; i += 2) {
			if (rect.contains((int) stationDstPs[i], (int) stationDstPs[i + 1]))
			{
				return res;
			}
			res++;
		}
		if (list != null)
		{
			for (int i = 0; i < stationDstPs.length; i += 2) {
				if (rect.contains((int) stationDstPs[i], (int) stationDstPs[i + 1]))
				{
					return res;
				}
				res++;
			}
		}

		return CTR_NONE;//没有点中控制点
	}

	/**
	 * Takes every event itself and returns true, so the view gets the whole gesture; it first
	 * posts the touch position as what 0 under "context".
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		//MotionEvent.ACTION_DOWN is 0  and ACTION_MOVE is  2 ACTION_UP is 1
		int evX = (int) event.getX();
		int evY = (int) event.getY();
		Bundle bundle = new Bundle();
		bundle.putString("context", "x:"+evX+"\ty:"+evY);
		Message msg = new Message();
		msg.setData(bundle);
		msg.what = 0;
		activity.handler.sendMessage(msg);

		int operType = getOperationType(event);
		switch(operType)
		{
		case OPER_TRANSLATE:
			translate(evX, evY);
			break;
		case OPER_SCALE:
			// Both flags mean a move passed its checks; each is cleared so its scale runs once.
			if (zoom && isOnPic)
			{
				setMatrix(OPER_SCALE);
				isOnPic = false;
			}
			if (isControl)
			{
				scale(event);
				isControl = false;
			}
			break;
		}
		// Updated after the operation, so translate measures from the previous event.
		lastPoint.x = evX;
		lastPoint.y = evY;
		lastOper = operType;
		invalidate();
		return true;
	}

	/**
	 * 平移
	 * @param evx 当前事件点
	 * @param evy 当前事件点
	 */
	private void translate(int evx,int evy) {
		// prePivot moves by the finger's motion since the previous event and delta is its change
		// since last time; e.g. previous (100,100) and now (110,95) pans by (10,-5).
		prePivot.x += (evx-lastPoint.x);
		prePivot.y += (evy-lastPoint.y);
		deltaX = prePivot.x - lastPivot.x;
		deltaY = prePivot.y - lastPivot.y;
		lastPivot.x = prePivot.x;
		lastPivot.y = prePivot.y;
		setMatrix(OPER_TRANSLATE);
	}

	/**
	 * 缩放
	 * @param event
	 */
	private void scale(MotionEvent event) {
		// Scales uniformly about the handle opposite the dragged one, so that handle stays put.
		float px  = dstPs[current_ctr*2];
		float py = dstPs[current_ctr*2+1];
		float evx = event.getX();
		float evy = event.getY();
		float oppositeX = 0;
		float oppositeY = 0;
		// Handle n and n±4 sit on opposite sides of the frame: 0 left-top with 4 right-bottom, 1
		// mid-top with 5 mid-bottom, and so on.
		if (current_ctr < 4 && current_ctr >= 0)
		{
			oppositeX = dstPs[current_ctr*2+8];
			oppositeY = dstPs[current_ctr*2+9];
		}
		else if (current_ctr >= 4)
		{
			oppositeX = dstPs[current_ctr*2-8];
			oppositeY = dstPs[current_ctr*2-7];
		}
		float temp1 = getDistanceOfTwoPoints(px, py, oppositeX, oppositeY);
		float temp2 = getDistanceOfTwoPoints(evx, evy, oppositeX, oppositeY);
		// For example, a handle 200 px from its opposite and a finger 250 px away gives 1.25. Each
		// move scales the current matrix again, after which the handle's distance equals the
		// finger's, so the next ratio is relative to that.
		scaleValue = temp2/temp1;
		symmetricPoint.x = (int)oppositeX;
		symmetricPoint.y = (int)oppositeY;
		Log.d("scaleValue", "scaleValue is " + scaleValue);
		setMatrix(OPER_SCALE);
	}

	/**
	 * 旋转
	 * @param event 点击事件
	 */
	private void rotate(MotionEvent event) {
		if (event.getPointerCount() == 2)
		{
			preDegree = computeDegree(new Point((int)event.getX(0),(int)event.getY(0)),
					new Point((int)event.getX(1),(int)event.getY(1)));
		}
		else
		{
			preDegree = computeDegree(new Point((int)event.getX(),(int)event.getY()), 
					new Point((int)dstPs[CTR_MID_MID*2],(int)dstPs[CTR_MID_MID*2+1]));
		}
		setMatrix(OPER_ROTATE);
		lastDegree = preDegree;
	}

	/**
	 * 计算旋转角度
	 * @param p1
	 * @param p2
	 * @return
	 */
	public float computeDegree(Point p1, Point p2) {
		// Angle of p1 around p2 in degrees, from straight up with clockwise positive, between -180
		// and 180. asin alone gives only -90 to 90, so the lower half is folded: p1 (10,20) and p2
		// (0,10) give asin 45, then 180 - 45 = 135. Equal points give NaN and return 0.
		float tran_x = p1.x - p2.x;
		float tran_y = p1.y - p2.y;
		float degree = 0.0f;
		float angle = (float) (Math.asin(tran_x / Math.sqrt(tran_x * tran_x + tran_y * tran_y)) * 180 / Math.PI);
		if (!Float.isNaN(angle)) 
		{
			if (tran_x >= 0 && tran_y <= 0) {
				// 第一象限
				degree = angle;
			} else if (tran_x <= 0 && tran_y <= 0) {
				// 第二象限
				degree = angle;
			} else if (tran_x <= 0 && tran_y >= 0) {
				// 第三象限
				degree = -180 - angle;
			} else if (tran_x >= 0 && tran_y >= 0) {
				// 第四象限
				degree = 180 - angle;
			}
		}
		return degree;
	}

	/**
	 * 计算两点间距离
	 * @param p1
	 * @param p2
	 * @return
	 */
	private float getDistanceOfTwoPoints(Point p1, Point p2) {
		return (float) Math.sqrt((p1.x-p2.x)*(p1.x-p2.x)+(p1.y-p2.y)*(p1.y-p2.y));
	}

	private float getDistanceOfTwoPoints(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The bitmap first, then the frame and markers on top, all placed from the arrays
		// setMatrix keeps current.
		canvas.drawBitmap(mainBmp, matrix, paint);
		drawFrame(canvas);
		drawControlPoints(canvas);
	}

	private void drawBackground(Canvas canvas) {
		canvas.drawRect(dstRect, paintRect);
	}

	/**
	 * 绘制边框
	 * @param canvas
	 */
	private void drawFrame(Canvas canvas) {
		//上
		canvas.drawLine(dstPs[CTR_LEFT_TOP*2], dstPs[CTR_LEFT_TOP*2+1], dstPs[CTR_RIGHT_TOP*2], dstPs[CTR_RIGHT_TOP*2+1], paintFrame);
		//右
		canvas.drawLine(dstPs[CTR_RIGHT_TOP*2], dstPs[CTR_RIGHT_TOP*2+1], dstPs[CTR_RIGHT_BOTTOM*2], dstPs[CTR_RIGHT_BOTTOM*2+1], paintFrame);
		//下
		canvas.drawLine(dstPs[CTR_RIGHT_BOTTOM*2], dstPs[CTR_RIGHT_BOTTOM*2+1], dstPs[CTR_LEFT_BOTTOM*2], dstPs[CTR_LEFT_BOTTOM*2+1], paintFrame);
		//左
		canvas.drawLine(dstPs[CTR_LEFT_TOP*2], dstPs[CTR_LEFT_TOP*2+1], dstPs[CTR_LEFT_BOTTOM*2], dstPs[CTR_LEFT_BOTTOM*2+1], paintFrame);
	}

	private void drawControlPoints(Canvas canvas) {
		// Centres the limpid bitmap on each handle point, then draws the marker of every station
		// that holds a bitmap.
		for(int i=0;i<dstPs.length;i+=2)
		{
			if (i < 16)
			{
				Bitmap tempMap = BitmapFactory.decodeResource(getResources(), R.drawable.limpid);
				canvas.drawBitmap(tempMap, dstPs[i]-tempMap.getWidth()/2,dstPs[i+1]-tempMap.getHeight()/2, paint);
			}
		}
		if(list != null && list.size() > 0)
		{
			int j = 0;
			// Pair i/2 of stationDstPs and key j of stationMap are the same station, so j advances
			// once per pair.
			for (int i = 0; i < stationDstPs.length; i+=2)
			{
				Bitmap tempMap = stationMap.get(j).getBmp();
				if (tempMap != null)
				{
					// Station bitmaps are centred on the point using stationBmp's size. Only
					// points that currently hold a bitmap (selected ones) are drawn.
					float x = stationDstPs[i]-stationBmp.getWidth()/2;
					float y = stationDstPs[i+1]-stationBmp.getHeight()/2;
					Log.d("x", x+"");
					Log.d("y", y+"");
					canvas.drawBitmap(tempMap, x,y,paint);
				}
				j++;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private float spacing(MotionEvent ev) {
		// Needs at least two pointers; called only for pointer-down and pinch moves.
		float x = ev.getX(0) - ev.getX(1);
		float y = ev.getY(0) - ev.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	/**
	 * 保存屏幕宽度和高度
	 * @param width
	 * @param height
	 */
	public void setScreenSize(int width, int height) {
		// minZoom reads these, so this must come first.
		this.screenWidth = width;
		this.screenHeight = height;
	}
	/**
	 * 读取当前矩阵的缩放值
	 */
	public void checkView() {
		float[] p = new float[9];
		matrix.getValues(p);
		if(zoom)
		{
			float scale=p[0];
		}
	}
	/**
	 * 最小缩放值
	 */
	public void minZoom() {
		// Fits the bitmap's shorter side to the matching screen size; e.g. a 2000x1500 map on a
		// 1200 px high screen gives 0.8.
		if(mainBmp.getWidth() > mainBmp.getHeight())
		{
			minScale=(float)screenHeight/mainBmp.getHeight();
		}
		else
		{
			minScale=(float)screenWidth/mainBmp.getWidth();
		}
		// Only shrinks; the scale is about the origin, and setMatrix(OPER_DEFAULT) then remaps the
		// points.
		if(minScale < 1.0)
		{
			matrix.postScale(minScale, minScale);
			setMatrix(OPER_DEFAULT);
		}
	}
	public void setStationPoint(int lineindex,boolean isCheck) {
		// (0,false) builds every line unselected and posts nothing, so initData can run it before
		// setContext; (n,true) replaces line n with all stations selected and posts what 3;
		// (n,false) drops line n and posts what 4. Other pairs only rebuild the derived arrays.
		if (lineindex == 0 && !isCheck)
		{
			for (int i = 0; i < line_point_list.size(); i++)
			{
				// Station numbers restart at 1 on each line, and lines are keyed i+1.
				pointList = new ArrayList<StationPoint>();
				int index = 1;
				for (int j = 0; j < line_point_list.get(i).length; j+=2)
				{
					StationPoint sp = new StationPoint(line_point_list.get(i)[j], line_point_list.get(i)[j+1],
							null, false, i+1,index);
					pointList.add(sp);
					index++;
				}
				lineMap.put(i+1, pointList);
			}
		}
		else if (lineindex > 0 && isCheck)
		{
			pointList = new ArrayList<StationPoint>();
			int index = 1;
			for (int j = 0; j < line_point_list.get(lineindex-1).length; j+=2)
			{
				StationPoint sp = new StationPoint(line_point_list.get(lineindex-1)[j], 
						line_point_list.get(lineindex-1)[j+1], stationBmp, true, lineindex,index);
				pointList.add(sp);
				index++;
			}
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("lineIndex", lineindex);
			msg.setData(data);
			msg.what = 3;
			activity.handler.sendMessage(msg);
			lineMap.put(lineindex, pointList);

			//更改选中的地铁线路的选中状态
			checkLine(lineindex, isCheck);
		}
		else if (lineindex > 0 && !isCheck)//取消
		{
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("lineIndex", lineindex);
			msg.setData(data);
			msg.what = 4;
			activity.handler.sendMessage(msg);
			lineMap.remove(lineindex);

			checkLine(lineindex, isCheck);
		}

		// list follows lineMap's key iteration order, so station indices shift whenever a line is
		// added or removed.
		list = new ArrayList<StationPoint>();
		Set<Integer> lines = lineMap.keySet();
		Iterator<Integer> it = lines.iterator();
		while (it.hasNext()) {
			list.addAll(lineMap.get(it.next()));
		}
		stationSrcRect = new RectF(0,0,mainBmpWidth,mainBmpHeight);
		stationDstRect = new RectF();

		// stationSrcPs pair k and stationMap key k both refer to list.get(k). This keeps taps and
		// drawing aligned with the stations.
		stationSrcPs = new float[list.size()*2];
		int i = 0;
		int j = 0;
		stationMap = new HashMap<Integer, StationPoint>();
		for (StationPoint sp:list)
		{
			stationSrcPs[i] = sp.getX();
			stationSrcPs[i+1] = sp.getY();
			stationMap.put(j, sp);
			j ++;
			i += 2;
		}
		// Mapped through the current matrix so new stations appear at the current pan and zoom.
		stationDstPs = stationSrcPs.clone();
		setMatrix(OPER_DEFAULT);
		invalidate();
	}
	private void checkLine(int lineindex,boolean isCheck) {
		// Line n is entry n-1 here. Every station of the line and the line itself get isCheck; the
		// static stationList is only a scratch reference and is reset to null.
		MetroLine line = metroMap.get(lineindex-1);
		if (line != null)
		{
			stationList = line.getList();
			if (stationList != null)
			{
				for (int i = 0;i < stationList.size();i++)
				{
					MetroStation st = stationList.get(i);
					st.setChecked(isCheck);
				}
				line.setList(stationList);
				stationList = null;
			}
			line.setChecked(isCheck);
			metroMap.put(lineindex-1, line);
		}
	}
}
