/*
 * Draws an area chart of normalized (x, y) points as a smooth curve over a gradient fill, with a
 * dot at the curve's leading edge. setBounds computes the plot area and renders curve and fill
 * once into a cache bitmap that becomes fillPaint's shader. draw then paints a rectangle with that
 * shader from the left edge to a width set by xScale, revealing part of the cached curve, and
 * places the dot at the interpolated height there. Points, colours or stroke width changed later
 * appear in the cache only after the next setBounds.
 */
package com.valrevik.uilib.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CurveDrawable extends Drawable {
    private Rect plotRect;
    private Bitmap cacheBitmap;
    private int strokeWidth;
    private int curveColor;
    private int shadowColor;
    private float dotRadius;
    private Paint dotPaint;
    private Path curvePath;
    private Path fillPath;
    /**
     * x and y are fractions of the plot width and height; y 0 is the bottom edge and y 1 the top.
     */
    private List<Pair<Float, Float>> points;
    /**
     * Fraction of the last point's x that is revealed; 1 shows the whole curve.
     */
    private float xScale;
    private Paint linePaint;
    private Paint fillPaint;

    public CurveDrawable() {
        this(new ArrayList<Pair<Float, Float>>());
    }

    public CurveDrawable(List<Pair<Float, Float>> ps) {
        this.cacheBitmap = null;
        this.plotRect = new Rect();
        this.strokeWidth = 6;
        this.curveColor = 0xFFFFFFFF;
        this.shadowColor = 0x55FFFFFF;
        this.dotRadius = 10.0f;
        this.xScale = 1.0f;
        this.linePaint = new Paint();
        this.dotPaint = new Paint();
        this.fillPaint = new Paint();
        this.curvePath = new Path();
        this.fillPath = new Path();
        this.points = new ArrayList<>();
        this.dotPaint.setColor(this.curveColor);
        this.dotPaint.setAntiAlias(true);
        this.linePaint.setColor(this.curveColor);
        this.linePaint.setStrokeWidth(this.strokeWidth);
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeJoin(Paint.Join.ROUND);
        this.linePaint.setAntiAlias(true);
        addPoints(ps, false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.points.size() >= 1) {
            Pair<Float, Float> last = this.points.get(this.points.size() - 1);
            float lastX = this.plotRect.width() * last.first;
            // No bitmap exists before setBounds or after clearCache, so in those cases only the
            // dot is drawn.
            if (this.cacheBitmap != null) {
                // The shader samples the bitmap at canvas coordinates, so this rectangle clips the
                // curve rather than stretching it: plot width 200, last x 1.0 and xScale 0.5
                // reveal 100 px.
                canvas.drawRect(getBounds().left, getBounds().top, getBounds().left + (this.xScale * lastX), getBounds().bottom, this.fillPaint);
            }
            // With a single point interpolateAtLastX returns 0, which puts the dot on the bottom
            // edge.
            canvas.drawCircle(this.plotRect.left + (this.xScale * ((int) lastX)), this.plotRect.bottom - ((int) (this.plotRect.height() * interpolateAtLastX())), this.dotRadius, this.dotPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Half-stroke insets keep lines at y 0 or 1 from being clipped at the bounds.
        this.plotRect.set((this.strokeWidth / 2) + left, (this.strokeWidth / 2) + top, right - (this.strokeWidth / 2), bottom - (this.strokeWidth / 2));
        if (this.cacheBitmap != null) {
            this.cacheBitmap.recycle();
        }
        this.cacheBitmap = buildCacheBitmap();
        this.fillPaint.setShader(new BitmapShader(this.cacheBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void addPoints(List<Pair<Float, Float>> ps, boolean reset) {
        // Lists with fewer than two points are ignored; reset replaces the points with a
        // simplified copy, otherwise the raw points are appended.
        if (ps.size() >= 2) {
            if (reset) {
                this.points = simplifyPoints(ps);
            } else {
                this.points.addAll(ps);
            }
        }
    }

    public void setCurveColor(int color) {
        // Updates the paints only; the cached curve keeps its old colour until the next setBounds.
        this.curveColor = color;
        this.linePaint.setColor(color);
        this.dotPaint.setColor(color);
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
    }

    private Bitmap buildCacheBitmap() {
        // Sized from the canvas origin to beyond the bounds' far edges, so the curve is drawn in
        // the same coordinates that draw uses: bounds (10,0,210,100) with stroke 6 give a 216 x
        // 106 bitmap.
        Bitmap bm = Bitmap.createBitmap(getBounds().left + getBounds().width() + this.strokeWidth, getBounds().top + getBounds().height() + this.strokeWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        drawCurve(canvas);
        return bm;
    }

    private void drawCurve(Canvas canvas) {
        if (this.points != null && this.points.size() >= 2) {
            this.curvePath.reset();
            Pair<Float, Float> p0 = this.points.get(0);
            this.curvePath.moveTo(this.plotRect.left + ((int) (p0.first * this.plotRect.width())), this.plotRect.bottom - ((int) (p0.second * this.plotRect.height())));
            float maxY = p0.second;
            for (int i = 1; i < this.points.size(); i++) {
                Pair<Float, Float> p1 = this.points.get(i);
                if (p1.second > maxY) {
                    maxY = p1.second;
                }
                // Control points sit at one third and two thirds of the x span, each with its own
                // endpoint's y, so the curve is flat at every point and x moves linearly along
                // each segment.
                float cp1x = this.plotRect.left + ((p0.first + ((p1.first - p0.first) / 3.0f)) * this.plotRect.width());
                float cp1y = this.plotRect.bottom - (p0.second * this.plotRect.height());
                float cp2x = this.plotRect.left + ((p1.first - ((p1.first - p0.first) / 3.0f)) * this.plotRect.width());
                float cp2y = this.plotRect.bottom - (p1.second * this.plotRect.height());
                float x = this.plotRect.left + ((int) (p1.first * this.plotRect.width()));
                float y = this.plotRect.bottom - ((int) (p1.second * this.plotRect.height()));
                this.curvePath.cubicTo(cp1x, cp1y, cp2x, cp2y, x, y);
                p0 = p1;
            }
            this.fillPath.set(this.curvePath);
            // The fill closes down to the bottom under the last point, runs across to the first
            // point's x and then back up.
            this.fillPath.lineTo(this.plotRect.left + ((int) (p0.first * this.plotRect.width())), this.plotRect.bottom);
            Pair<Float, Float> ps = this.points.get(0);
            this.fillPath.lineTo(this.plotRect.left + ((int) (ps.first * this.plotRect.width())), this.plotRect.bottom);
            this.fillPath.close();
            this.linePaint.setStyle(Paint.Style.FILL);
            // The gradient runs from transparent at the bottom to shadowColor at the height of the
            // highest point.
            this.linePaint.setShader(new LinearGradient(0.0f, this.plotRect.bottom, 0.0f, this.plotRect.bottom - ((int) (maxY * this.plotRect.height())), 0x00FFFFFF, this.shadowColor, Shader.TileMode.MIRROR));
            canvas.drawPath(this.fillPath, this.linePaint);
            this.linePaint.setStrokeWidth(this.strokeWidth);
            this.linePaint.setStyle(Paint.Style.STROKE);
            // The shader is cleared so the stroke drawn over the fill is solid curveColor.
            this.linePaint.setShader(null);
            canvas.drawPath(this.curvePath, this.linePaint);
        }
    }

    public void clearCache() {
        // Freeing the bitmap makes draw skip the fill until setBounds rebuilds it.
        if (this.cacheBitmap != null) {
            this.cacheBitmap.recycle();
        }
        this.cacheBitmap = null;
    }

    public void setXScale(float scale) {
        this.xScale = scale;
    }

    public void setStrokeWidth(float strokeWidth) {
        // Truncated to int; it takes effect when the next setBounds recomputes the plot area and
        // the cache.
        this.strokeWidth = (int) strokeWidth;
    }

    // From each kept point, jumps to the point with the largest y difference
    // seen before the run stops being close to a straight line.
    private List<Pair<Float, Float>> simplifyPoints(List<Pair<Float, Float>> ps) {
        // The next kept point is the one at selectedIndex. When i reaches the final index, the
        // inner loop is empty and the final point is added both at the top of the loop and after
        // it.
        List<Pair<Float, Float>> pp = new ArrayList<>();
        // For points (0,0), (0.5,0.5), (1,0): starting from index 0, j=1 is selected with
        // difference 0.5, then j=2 breaks with average deviation 0.5/3. From index 1 the last
        // point is selected, so the result is (0,0), (0.5,0.5), (1,0), (1,0).
        int i = 0;
        while (i < ps.size()) {
            pp.add(ps.get(i));
            float base = ps.get(i).second;
            int selectedIndex = -1;
            float maxError = 0.0f;
            for (int j = i + 1; j < ps.size(); j++) {
                // The <= lets a later point with an equal difference replace the earlier one.
                if (maxError <= Math.abs(base - ps.get(j).second)) {
                    maxError = Math.abs(base - ps.get(j).second);
                    selectedIndex = j;
                }
                // The point that triggers the break has already been considered for selection
                // above.
                if (averageDeviation(ps, i, j) > 0.02f) {
                    break;
                }
            }
            if (selectedIndex == -1) {
                break;
            }
            i = selectedIndex;
        }
        pp.add(ps.get(ps.size() - 1));
        return pp;
    }

    /**
     * Mean distance of points i through j from the straight line through points i and j.
     */
    private static float averageDeviation(List<Pair<Float, Float>> ps, int i, int j) {
        Pair<Float, Float> p0 = ps.get(i);
        Pair<Float, Float> p1 = ps.get(j);
        float k = (p1.second - p0.second) / (p1.first - p0.first);
        float b = p0.second - (p0.first * k);
        float error = 0.0f;
        for (int t = i; t <= j; t++) {
            error += distanceToLine(k, b, ps.get(t));
        }
        return error / ((j - i) + 1);
    }

    private static float distanceToLine(float k, float b, Pair<Float, Float> p) {
        float x = p.first;
        float y = p.second;
        // Perpendicular distance from p to the line y = kx + b; for k 0, b 0 and p (0.5, 0.5) it
        // is 0.5.
        return Math.abs(((k * x) - y) + b) / ((float) Math.sqrt((k * k) + 1.0f));
    }

    // Cubic blend of the two points' y values at x; returns p0's y when the points share an x.
    private float interpolate(Pair<Float, Float> p0, Pair<Float, Float> p1, float x) {
        float y0 = p0.second;
        float y1 = p1.second;
        if (!(p1.first - p0.first < 1.0E-4d)) {
            float t = (x - p0.first) / (p1.first - p0.first);
            if (t < 0.0f) {
                t = 0.0f;
            }
            if (t > 1.0f) {
                t = 1.0f;
            }
            // With the control y values equal to the endpoints, this follows each segment built by
            // drawCurve, so the dot lies on the drawn curve; at t 0.5 it gives (y0 + y1) / 2.
            y0 = (((1.0f - t) * (1.0f - t)) * (1.0f - t) * p0.second) + (3.0f * t * (1.0f - t) * (1.0f - t) * y0) + ((1.0f - t) * 3.0f * t * t * y1) + (t * t * t * p1.second);
        }
        return y0;
    }

    /**
     * Finds the last point with x at or below xScale times the final x, and the first point beyond
     * it. With points at 0, 0.4, 0.6 and 1 and xScale 0.5, x is 0.5 and t is 0.5 between 0.4 and
     * 0.6. With xScale 1 both ends fall on the final point, whose y is returned.
     */
    private float interpolateAtLastX() {
        Pair<Float, Float> p1;
        if (this.points.size() >= 2) {
            float x = this.xScale * this.points.get(this.points.size() - 1).first;
            Iterator<Pair<Float, Float>> it = this.points.iterator();
            Pair<Float, Float> p0 = null;
            while (true) {
                if (!it.hasNext()) {
                    p1 = null;
                    break;
                }
                Pair<Float, Float> p = it.next();
                if (p.first <= x) {
                    p0 = p;
                } else if (p.first > x) {
                    p1 = p;
                    break;
                }
            }
            if (p0 == null) {
                p0 = this.points.get(0);
            }
            if (p1 == null) {
                p1 = this.points.get(this.points.size() - 1);
            }
            return interpolate(p0, p1, x);
        }
        return 0.0f;
    }

    public void setDotRadius(float dotRadius) {
        this.dotRadius = dotRadius;
    }
}
