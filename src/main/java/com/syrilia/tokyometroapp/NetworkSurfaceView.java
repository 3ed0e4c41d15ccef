/*
 * Draws a rail network map on a SurfaceView and maps touch points back to the stations and trains
 * under them. Setters and gesture methods (setNetwork, setTrains, setZoom, zoom, move) change the
 * shared matrix or data and then call drawNetwork, which starts a new thread whose run() locks the
 * canvas, applies the matrix and paints, bottom to top, the Yamanote frame, rails, stations,
 * labels and trains. Hit tests undo the same matrix to get map coordinates. currentRailwayName is
 * read by the drawing, hit-test and lookup code to pick the highlighted railway, the train color
 * and the railway used to place trains.
 */
package com.syrilia.tokyometroapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.syrilia.tokyometroapp.data.Network;
import com.syrilia.tokyometroapp.data.Railway;
import com.syrilia.tokyometroapp.data.RailwayPoint;
import com.syrilia.tokyometroapp.data.Station;
import com.syrilia.tokyometroapp.data.Train;
import com.syrilia.tokyometroapp.data.TrainResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own SurfaceHolder callback, so the first draw happens once the surface exists, and
 * as its own Runnable for the drawing thread.
 */
public class NetworkSurfaceView extends SurfaceView
    implements SurfaceHolder.Callback, Runnable {

  private static final String TAG = NetworkSurfaceView.class.getSimpleName();

  /**
   * Applied as is, while the upper bound is MAX_SCALE times density.
   */
  private static final float MIN_SCALE = 0.3f;

  private static final float MAX_SCALE = 12.0f;

  /**
   * Half-width of a square hit area in map units, compared against each axis separately, so the
   * region is a square, not a circle.
   */
  private static final float STATION_HIT_BOX = 15.0f;

  private static final float TRAIN_HIT_BOX = 12.0f;

  /**
   * Empty or "ALL" disables highlighting in drawRailway; it is compared case-insensitively there
   * and in drawTrains, but exactly in getCurrentRailway.
   */
  public String currentRailwayName = "";
  private Network network;
  private TrainResults trains;
  private Thread thread;
  /**
   * Set by lockCanvas in run() and used by every draw helper, so those helpers are only valid
   * while run() holds the lock.
   */
  private Canvas canvas;
  private Matrix matrix = new Matrix();

  private float density;

  private final I18N i18n;

  /**
   * コンストラクター
   *
   * @param context
   */
  public NetworkSurfaceView(Context context) {
    super(context);
    i18n = new I18N(context.getApplicationContext());
    init();
  }

  /**
   * コンストラクター
   *
   * @param context
   * @param attrs
   */
  public NetworkSurfaceView(Context context, AttributeSet attrs) {
    super(context, attrs);

    i18n = new I18N(getContext());

    init();
  }

  /**
   * 初期化
   */
  private void init() {
    // 画面密度を取得
    density = getResources().getDisplayMetrics().density;

    // SurfaceHolderを設定
    getHolder().addCallback(this);

  }

  /**
   * ルートネットワークの設定
   *
   * @param network ルートネットワーク
   */
  public void setNetwork(Network network) {
    this.network = network;
    // Resets the matrix so a new network starts at the default framing rather than the old pan and
    // zoom.
    resetMatrix();
    drawNetwork();
  }

  /**
   * 列車の設定
   *
   * @param trains 列車
   */
  public void setTrains(TrainResults trains) {
    this.trains = trains;
    drawNetwork();
  }

  /**
   * ズームの設定
   *
   * @param zoom ズーム
   */
  public void setZoom(float zoom) {
    // Example: with density 2 the allowed range is 0.3 to 24, so a request of 30 becomes 24.
    float z = Math.max(MIN_SCALE, Math.min(MAX_SCALE * density, zoom));
    // setScale replaces the whole matrix, so any pan from move() is dropped and the map scales
    // about the origin.
    matrix.setScale(z, z);
    drawNetwork();
  }

  /**
   * ズーム
   *
   * @param zoom ズーム
   * @param x    x座標
   * @param y    y座標
   */
  public void zoom(float zoom, float x, float y) {
    // テスト用のマトリックス
    Matrix testMatrix = new Matrix();
    // The zoom is tried on a copy and committed only if the resulting scale is already inside the
    // bounds; an out-of-range step is rejected whole, not clamped. Example: scale 23, density 2,
    // zoom 1.1 gives 25.3 > 24, so nothing changes.
    testMatrix.set(matrix);

    // テスト用のスケールを設定
    testMatrix.postScale(zoom, zoom, x, y);

    // 値をfloat配列に格納
    float[] f = new float[9];
    testMatrix.getValues(f);

    // 最小・最大スケール調整
    float z = Math.max(MIN_SCALE, Math.min(MAX_SCALE * density, f[Matrix.MSCALE_X]));

    if (f[Matrix.MSCALE_X] == z) {
      matrix.setValues(f);
      drawNetwork();
    }
  }

  /**
   * スケールを取得
   *
   * @return スケール
   */
  public float getScale() {
    // Reading only MSCALE_X is enough because every scaling path here uses equal x and y factors.
    if (matrix == null) {
      return 0.0f;
    } else {
      float[] f = new float[9];
      matrix.getValues(f);
      return f[Matrix.MSCALE_X];
    }
  }

  /**
   * 移動
   *
   * @param disx x方向の移動量
   * @param disy y方向の移動量
   */
  public void move(float disx, float disy) {
    matrix.postTranslate(disx, disy);
    drawNetwork();
  }

  /**
   * マトリックス初期化
   */
  public void resetMatrix() {
    // Relies on the laid-out size; before layout both are 0 and the map is framed from the origin.
    // Example: 1080x1920 with density 3 translates by (340, 800) using integer division, then
    // scales by 2.4 about (540, 960).
    int w = getWidth();
    int h = getHeight();
    matrix.setTranslate(w / 2 - 200, h / 2 - 150 - 10);
    matrix.postScale(density * 0.8f, density * 0.8f, w / 2, h / 2);
  }

  /**
   * 列車を取得
   */
  public Train obtainTrain(float x, float y) {
    if (trains == null || network == null) {
      return null;
    }

    // 駅リスト
    List<Station> stations = network.getStations();

    // 路線
    Railway railway = getCurrentRailway();
    if (railway == null) {
      return null;
    }

    // Inverts the matrix by undoing translation then scale, which holds because the matrix only
    // ever has scale and translate. Example: touch (500, 600), translation (100, 200), scale 2
    // gives map point (200, 190) after the 10-unit y shift.
    Log.d(TAG, String.format("obtainTrain: %.2f, %.2f", x, y));

    // マトリクス
    float[] f = new float[9];
    matrix.getValues(f);

    // マトリクスのxとy
    float mx = f[Matrix.MTRANS_X];
    float my = f[Matrix.MTRANS_Y];

    // マトリクススケール
    float scaleX = f[Matrix.MSCALE_X];
    float scaleY = f[Matrix.MSCALE_Y];

    // 座標の補正
    x = (x - mx) / scaleX;
    y = (y - my) / scaleY - 10;

    Train train = null;
    Point point = null;
    for (Train t : trains.getResults()) {
      // The Point is integer, so the compound assignments below truncate; TRAIN_HIT_BOX / 3 is
      // exactly 4, matching the Style.Train offset drawTrain applies, so the hit area follows the
      // drawn triangle.
      Point p = t.getPosition(railway, stations);
      if (p == null) {
        continue;
      }
      if (t.isReverse()) {
        p.x -= TRAIN_HIT_BOX / 3;
        p.y -= TRAIN_HIT_BOX / 3;
      } else {
        p.x += TRAIN_HIT_BOX / 3;
        p.y += TRAIN_HIT_BOX / 3;
      }

      // 位置関係から列車を特定
      float px = Math.abs(x - p.x);
      float py = Math.abs(y - p.y);
      // When several trains fall inside the box, the one with the smaller Manhattan distance wins;
      // on a tie the earlier train in the results is kept.
      if (px < TRAIN_HIT_BOX && py < TRAIN_HIT_BOX) {
        if (train == null) {
          train = t;
          point = p;
        } else {
          float npx = Math.abs(x - point.x);
          float npy = Math.abs(y - point.y);
          if (px + py < npx + npy) {
            train = t;
            point = p;
          }
        }
      }
    }

    return train;
  }

  /**
   * 駅を取得
   */
  public Station obtainStation(float x, float y) {

    if (network == null) {
      return null;
    }

    Log.d(TAG, String.format("obtainStation: %.2f, %.2f", x, y));

    // マトリクス
    float[] f = new float[9];
    matrix.getValues(f);

    // マトリクスのxとy
    float mx = f[Matrix.MTRANS_X];
    float my = f[Matrix.MTRANS_Y];

    // マトリクススケール
    float scaleX = f[Matrix.MSCALE_X];
    float scaleY = f[Matrix.MSCALE_Y];

    // 座標の補正
    x = (x - mx) / scaleX;
    // Same inverse mapping and 10-unit y shift as obtainTrain, so both hit tests agree on where a
    // touch lands.
    y = (y - my) / scaleY - 10;

    Station station = null;
    for (Station s : network.getStations()) {

      // 位置関係から駅を特定
      float px = Math.abs(x - s.getX());
      float py = Math.abs(y - s.getY());
      // Nearest station by Manhattan distance among those inside the box; ties keep the earlier
      // station.
      if (px < STATION_HIT_BOX && py < STATION_HIT_BOX) {
        if (station == null) {
          station = s;
        } else {
          float npx = Math.abs(x - station.getX());
          float npy = Math.abs(y - station.getY());
          if (px + py < npx + npy) {
            station = s;
          }
        }
      }
    }

    return station;
  }

  /**
   * Each call starts a new thread and nothing waits for earlier ones; when the surface is not
   * valid nothing is drawn until surfaceCreated calls this again.
   */
  public void drawNetwork() {
    if (getHolder().getSurface().isValid()) {
      thread = new Thread(this);
      thread.start();
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    Log.d(TAG, "surfaceCreated");

    drawNetwork();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    Log.d(TAG, "surfaceChanged");
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    Log.d(TAG, "surfaceDestroyed");
    // Only drops the reference; a thread already running is not stopped.
    thread = null;
  }

  @Override
  public void run() {
    canvas = getHolder().lockCanvas();
    // The surface can go away after drawNetwork's check; lockCanvas then gives null.
    if (canvas == null) {
      return;
    }
    // From here all helpers draw in map coordinates, so sizes meant to stay fixed on screen are
    // divided by the current scale.
    canvas.setMatrix(matrix);
    canvas.drawColor(Style.Canvas.COLOR);
    if (network != null) {
      drawYamanote();
      drawRails();
      drawStations();
      drawStationLabels();
      drawTrains();
    }
    getHolder().unlockCanvasAndPost(canvas);
  }

  /**
   * Sizes are in map units and pass through the canvas matrix unless a helper divides them by the
   * scale.
   */
  private static final class Style {
    private static final class Canvas {
      private static final int COLOR = Color.rgb(210, 210, 255);
    }

    private static final class Railway {
      private static final int YAMANOTE_COLOR = Color.rgb(230, 230, 230);
      private static final float STROKE_WIDTH = 5.0f;
      private static final float STROKE_WIDTH_CURRENT = 10.0f;
      private static final float HSV_SATURATION_NOT_CURRENT = 0.1f;
    }

    private static final class Station {
      private static final int STROKE_COLOR = Color.rgb(100, 100, 100);
      private static final int FILL_COLOR = Color.WHITE;
      private static final float STROKE_WIDTH = 3.0f;
      private static final float RADIUS = 5.0f;
      private static final float RADIUS_BIG = 6.0f;
    }

    private static final class StationLabel {
      private static final float TEXT_SIZE_MIN = 12.0f;
      private static final float TEXT_SIZE_MAX = 30.0f;
      private static final int COLOR = Color.BLACK;
      private static final float ROTATE_DEGREES = -45.0f;
      private static final float ROTATE_OFFSET_X = -5.0f;
      private static final float ROTATE_OFFSET_Y = -5.0f;
      private static final float SCALE_X = 0.4f;
      private static final float SCALE_Y = 0.4f;
    }

    private static final class Train {
      private static final float HEIGHT = 8.0f;
      private static final float WIDTH = 12.0f;
      private static final float OFFSET_X = 4.0f;
      private static final float OFFSET_Y = 4.0f;
      private static final float ZOOM = 2.0f;
      private static final int STROKE_COLOR = Color.WHITE;
      private static final float STROKE_WIDTH = 3.0f;
      private static final int TEXT_SIZE_MIN = 10;
      private static final int TEXT_SIZE_MAX = 20;
      private static final float TEXT_HSV_VALUE = 0.4f;
    }
  }

  /**
   * 山手線描画
   */
  private void drawYamanote() {
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(Style.Railway.STROKE_WIDTH);
    paint.setColor(Style.Railway.YAMANOTE_COLOR);
    canvas.drawRect(0, 0, Network.YAMANOTE_WIDTH, Network.YAMANOTE_HEIGHT, paint);
  }

  /**
   * 鉄道線描画
   */
  private void drawRails() {
    if (network == null) {
      return;
    }

    // Paintの初期化
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(Color.LTGRAY);

    for (Railway rw : network.getRailways()) {
      drawRailway(rw, paint);
    }
  }

  private void drawRailway(Railway railway, Paint paint) {
    // 色情報を取得
    int color = Color.parseColor(railway.getColor());
    // parseColor throws IllegalArgumentException if the railway color string cannot be parsed.
    paint.setColor(color);

    // 路線名指定の場合は色味を押さえる
    float width = Style.Railway.STROKE_WIDTH;
    if (!currentRailwayName.isEmpty() && !currentRailwayName.equals("ALL")) {
      if (railway.getName().toLowerCase().equals(currentRailwayName.toLowerCase())) {
        width = Style.Railway.STROKE_WIDTH_CURRENT;
      } else {
        // Non-selected railways keep hue and value but drop to 0.1 saturation, so the selected
        // line stands out in its full color.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] = Style.Railway.HSV_SATURATION_NOT_CURRENT;
        paint.setColor(Color.HSVToColor(hsv));
      }
    }
    paint.setStrokeWidth(width);

    Pair<Float, Float> last = null;
    // Filled circles of half the stroke width at each point round the joints between the
    // butt-capped segments.
    float radius = paint.getStrokeWidth() / 2;
    for (RailwayPoint p : railway.getPoints()) {
      float x = p.getX();
      float y = p.getY();

      if (last != null) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(last.first, last.second, x, y, paint);
      }

      paint.setStyle(Paint.Style.FILL);
      canvas.drawCircle(x, y, radius, paint);

      last = new Pair<Float, Float>(x, y);
    }
  }

  /**
   * 駅を描画
   */
  private void drawStations() {
    // Paintの初期化
    Paint paintStroke = new Paint();
    paintStroke.setStyle(Paint.Style.STROKE);
    paintStroke.setAntiAlias(true);
    paintStroke.setColor(Style.Station.STROKE_COLOR);
    paintStroke.setStrokeWidth(Style.Station.STROKE_WIDTH);

    Paint paintFill = new Paint();
    paintFill.setStyle(Paint.Style.FILL);
    paintFill.setAntiAlias(true);
    paintFill.setColor(Style.Station.FILL_COLOR);

    for (Station station : network.getStations()) {
      float x = station.getPosition()[0];
      float y = station.getPosition()[1];

      // Type "1" stations get a larger white circle with a grey outline; all others get a plain
      // white dot.
      if (station.getType().equals("1")) {
        // 種別"1"の駅は枠付きの大きめの丸を描画
        canvas.drawCircle(x, y, Style.Station.RADIUS_BIG, paintFill);
        canvas.drawCircle(x, y, Style.Station.RADIUS_BIG, paintStroke);
      } else {
        canvas.drawCircle(x, y, Style.Station.RADIUS, paintFill);
      }
    }
  }

  /**
   * 駅の名前描画
   *
   */
  private void drawStationLabels() {
    // Paintの初期化
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    paint.setColor(Style.StationLabel.COLOR);

    // 主要駅用
    Paint paintImportant = new Paint();
    paintImportant.setStyle(Paint.Style.FILL);
    paintImportant.setAntiAlias(true);
    paintImportant.setColor(Style.StationLabel.COLOR);
    paintImportant.setFakeBoldText(true);

    // 駅の重要度の分類
    boolean drawKeyStations = false;
    boolean drawJunctions = false;
    boolean keyStationsOnly = false;
    boolean drawAllStations = false;

    // スケール
    float scale = getScale();

    // 文字サイズ
    float textSize =
            Math.max(
                    Style.StationLabel.TEXT_SIZE_MIN,
                    Style.StationLabel.TEXT_SIZE_MAX * density / scale);
    // textSize is divided by scale and the canvas is later scaled by 0.4, so on screen labels stay
    // about 12*density pixels until scale passes 2.5*density, where the 12-unit minimum takes over
    // and text grows with zoom.
    paint.setTextSize(textSize);
    paintImportant.setTextSize(textSize * 1.5f);

    // The first bound is 0.4*density. Example with density 2: below 0.8 no labels, below 1.4 key
    // stations only, below 2.6 key stations and junctions, otherwise every station.
    if (scale < Style.StationLabel.TEXT_SIZE_MIN / Style.StationLabel.TEXT_SIZE_MAX * density) {
      //文字を描画しない
      return;
    } else if (scale < 0.7f * density) {
      // 主要駅以外は描画しない
      keyStationsOnly = true;
    } else if (scale < 1.3f * density) {
      // 駅の重要度で描画する
      drawKeyStations = true;
      drawJunctions = true;
    } else {
      // 全部描画する
      drawAllStations = true;
    }

    for (Station station : network.getStations()) {
      float x = station.getPosition()[0];
      float y = station.getPosition()[1];

      // 回転
      canvas.save();
      // Rotation and scale are wrapped in save/restore per station so transforms do not accumulate
      // across labels.
      canvas.rotate(
              Style.StationLabel.ROTATE_DEGREES,
              Style.StationLabel.ROTATE_OFFSET_X + x,
              Style.StationLabel.ROTATE_OFFSET_Y + y);
      canvas.scale(Style.StationLabel.SCALE_X, Style.StationLabel.SCALE_Y, x, y);

      // 描画
      String name = i18n.station(station.getName());
      if (keyStationsOnly) {
        if (station.isKeyStation()) {
          canvas.drawText(name, x, y, paintImportant);
        }
      } else if (drawJunctions && drawKeyStations && !drawAllStations) {
        if (station.isKeyStation()) {
          canvas.drawText(name, x, y, paintImportant);
        } else if (station.isJunction()) {
          canvas.drawText(name, x, y, paint);
        }
      } else if (drawAllStations) {
        if (station.isKeyStation()) {
          canvas.drawText(name, x, y, paintImportant);
        } else {
          canvas.drawText(name, x, y, paint);
        }
      }
      canvas.restore();
    }
  }

  /**
   * 列車を描画
   */
  private void drawTrains() {
    if (trains == null) {
      return;
    }

    Log.d(TAG, "drawTrains");

    int color = Color.BLACK;
    for (Railway railway : network.getRailways()) {
      // Trains take the color of the railway whose name matches ignoring case, the last match
      // winning; with no match they stay black.
      if (railway.getName().toLowerCase().equals(currentRailwayName.toLowerCase())) {
        color = Color.parseColor(railway.getColor());
      }
    }

    Paint fillPaint = new Paint();
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(color);

    // スケール
    float scale = getScale();

    Paint strokePaint = new Paint();
    strokePaint.setStyle(Paint.Style.STROKE);
    // Like the triangle size, this keeps the outline about 6*density pixels on screen until scale
    // grows large enough that the 3-unit minimum applies.
    strokePaint.setStrokeWidth(Math.max(Style.Train.STROKE_WIDTH, Style.Train.ZOOM * 3 * density / scale));
    strokePaint.setColor(Style.Train.STROKE_COLOR);
    strokePaint.setAntiAlias(true);
    strokePaint.setStrokeJoin(Paint.Join.ROUND);
    strokePaint.setStrokeCap(Paint.Cap.ROUND);

    float textSize =
            Math.max(Style.Train.TEXT_SIZE_MIN, Style.Train.TEXT_SIZE_MAX * density / scale);
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    paint.setTextSize(textSize);
    paint.setFakeBoldText(true);
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    // Label color keeps the train hue, darkened to HSV value 0.4 and made semi-transparent with
    // alpha 150.
    hsv[2] = Style.Train.TEXT_HSV_VALUE;
    color = Color.HSVToColor(hsv);
    paint.setColor(Color.argb(150, Color.red(color), Color.green(color), Color.blue(color)));

    // 電車描画
    List<Pair<Train, float[]>> trainPairs = new ArrayList<>();
    for (Train train : trains.getResults()) {
      // Triangles are drawn in this first pass and labels in the second, so every label sits above
      // every triangle.
      float[] points = drawTrain(train, fillPaint, strokePaint);
      if (points != null) {
        trainPairs.add(new Pair<>(train, points));
      }
    }

    // 電車名描画
    for (int i = 0; i < trainPairs.size(); i++) {
      Train train = trainPairs.get(i).first;
      float[] point = trainPairs.get(i).second;
      float x = point[0];
      float y = point[1];
      float degree = point[2];

      drawTrainLabel(i, train.getNumber(), x, y, degree, paint);
    }
  }

  /**
   * 指定した列車を描画
   */
  private float[] drawTrain(Train train, Paint fillPaint, Paint strokePaint) {
    Railway railway = getCurrentRailway();
    List<Station> stations = network.getStations();
    Point point = train.getPosition(railway, stations);
    if (point == null) {
      return null;
    }

    float x = point.x;
    float y = point.y;

    double radian = train.getRadian(railway, stations);
    // The 180-degree turn flips the triangle, whose apex points toward negative y before rotation.
    double degree = Math.toDegrees(radian) + 180;

    // 値を補正
    if (train.isReverse()) {
      x -= Style.Train.OFFSET_X;
      y -= Style.Train.OFFSET_Y;
    } else {
      x += Style.Train.OFFSET_X;
      y += Style.Train.OFFSET_Y;
    }

    // スケール
    float scale = getScale();

    // 列車の大きさ
    Path path = new Path();
    // Example at density 2 and scale 1: height is max(8, 32) = 32 and width max(12, 48) = 48 map
    // units, i.e. fixed screen size until scale exceeds 2*density.
    float height = Math.max(Style.Train.HEIGHT, Style.Train.ZOOM * Style.Train.HEIGHT * density / scale);
    float width = Math.max(Style.Train.WIDTH, Style.Train.ZOOM * Style.Train.WIDTH * density / scale);
    path.moveTo(x + height / 2, y + width / 2);
    path.lineTo(x - height / 2, y + width / 2);
    path.lineTo(x, y - width / 2);
    path.lineTo(x + height / 2, y + width / 2);

    // 回転
    canvas.save();
    canvas.rotate((float) degree, x, y);

    // 描画
    canvas.drawPath(path, strokePaint);
    canvas.drawPath(path, fillPaint);
    canvas.restore();

    // Returns the offset position and rotation so the label pass can use the same frame.
    return new float[]{x, y, (float) degree};
  }

  private void drawTrainLabel(
          int labelIndex,
          String label,
          float trainXOriginal,
          float trainYOriginal,
          float degree,
          Paint paint) {

    // スケール
    float scale = getScale();

    // 列車の大きさ
    float height = Math.max(Style.Train.HEIGHT, Style.Train.ZOOM * Style.Train.HEIGHT * density / scale);
    float width = Math.max(Style.Train.WIDTH, Style.Train.ZOOM * Style.Train.WIDTH * density / scale);

    // 描画オフセット
    float offset = height / 2 + (height / 4) * (labelIndex % 4);

    // 回転
    canvas.save();
    canvas.rotate(degree, trainXOriginal, trainYOriginal);

    // 描画
    canvas.drawText(label, trainXOriginal + width / 2, trainYOriginal + offset, paint);
    canvas.restore();
  }

  /**
   * 現在の路線を取得
   *
   * @return 現在の路線、ない場合はnull
   */
  private Railway getCurrentRailway() {
    // 路線を取得
    for (Railway railway : network.getRailways()) {
      // Exact, case-sensitive match returning the first railway found; null when nothing matches,
      // for example with an empty name.
      if (railway.getName().equals(currentRailwayName)) {
        return railway;
      }
    }
    return null;
  }
}
