/*
 * Renders the enabled effects of a TemplateItem as stacked text lines, each one taken from the
 * scope's GPS record for a given time. On screen, the time comes from showTime and drawing happens
 * in onDraw. During export, getFrameBitmap maps an output time into the source window set by
 * prepareExport and draws into a fresh bitmap. After release() clears the template and the track,
 * both paths draw nothing.
 */
package com.dalterex.base.fw.gpstpl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalterex.app.core.modules.netdev.fw.Func;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.oem.OemUtils;
import location.GnrmcLocation;
import templatemodel.EffectItem;
import templatemodel.TemplateItem;
import uikit.EffectRegistry;

/**
 * Draws the applied data template (the GPS values of its turned-on effects) over the video, both on screen and,
 * during export, into one bitmap per frame.
 */
public class DataTplViewLayout extends FrameLayout {
    public final TplScope scope = new TplScope();
    public TemplateItem template;
    private long exportStart;
    /**
     * Until prepareExport is called, the end is Long.MAX_VALUE, so export times have no upper
     * clamp.
     */
    private long exportEnd = Long.MAX_VALUE;
    private float exportSpeed = 1.0F;
    private long drawTime;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DataTplViewLayout(Context context) {
        this(context, null);
    }

    public DataTplViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        // The black shadow keeps the white text readable over light video.
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void applyTemplate(TemplateItem item) {
        template = item;
        // Skin, blackbox and colour effects are allowed only when the VIP function is present;
        // enabledMap entries for other effects are left unchanged.
        boolean vip = OemUtils.hasVipFunc(Func.VIP_AR_SKIN);
        for (EffectItem effect : EffectRegistry.getEffects(scope, item.getEffectConfig())) {
            if (EffectRegistry.getSkinEffects().contains(effect.key)
                    || EffectRegistry.getBlackboxEffects().contains(effect.key)
                    || EffectRegistry.getColorEffects().contains(effect.key)) {
                scope.enabledMap.put(effect.key, vip);
            }
        }
        invalidate();
    }

    public void toggleEffect(EffectItem item) {
        // The item is stored by key, replacing any earlier effect that has the same key.
        scope.effects.put(item.key, item);
        invalidate();
    }

    /** Limits frame rendering to the crop window; frame times are output times at the export speed. */
    public void prepareExport(long start, long end, float speed) {
        exportStart = start;
        exportEnd = end;
        exportSpeed = speed;
    }

    /** The template as drawn at output time pts (ms), or null before layout or without a template. */
    public Bitmap getFrameBitmap(long pts) {
        if (template == null || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Output time is scaled by the speed and offset into the window. For example, exportStart
        // 10000, speed 2.0 and pts 3000 give 10000 + 6000 = 16000, capped at exportEnd. Each call
        // allocates a new bitmap.
        drawValues(new Canvas(bitmap), Math.min(exportStart + (long) (pts * exportSpeed), exportEnd));
        return bitmap;
    }

    /** On screen, the values at the playback position ms. */
    public void showTime(long ms) {
        // Invalidation happens only when the time changes, so repeated position updates with the
        // same ms cause no redraw.
        if (ms != drawTime) {
            drawTime = ms;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawValues(canvas, drawTime);
    }

    private void drawValues(Canvas canvas, long time) {
        if (template == null) {
            return;
        }
        GnrmcLocation point = pointAt(time);
        float y = paint.getTextSize() * 1.5F;
        for (EffectItem effect : EffectRegistry.getEffects(scope, template.getEffectConfig())) {
            if (!effect.enabled) {
                continue;
            }
            String text = valueOf(effect.key, point);
            // Effects with no value (no point, no position, or an unknown key) take no line, so
            // the lines below move up.
            if (text != null) {
                canvas.drawText(text, paint.getTextSize(), y, paint);
                y += paint.getTextSize() * 1.4F;
            }
        }
    }

    private String valueOf(String key, GnrmcLocation point) {
        if (point == null) {
            return null;
        }
        switch (key) {
            case "speed":
                // The factor 3.6 turns metres per second into km/h: 10 becomes "36 km/h".
                return String.format(Locale.ENGLISH, "%.0f km/h", point.speed * 3.6F);
            case "time":
                // point.time is read as epoch milliseconds and formatted in the device's default
                // time zone.
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(point.time));
            case "altitude":
                return String.format(Locale.ENGLISH, "%.0f m", point.altitude);
            case "position":
                return point.latLng == null ? null
                        : String.format(Locale.ENGLISH, "%.5f, %.5f", point.latLng.latitude, point.latLng.longitude);
            default:
                return null;
        }
    }

    /** The GPS record nearest to ms after the first one. */
    private GnrmcLocation pointAt(long ms) {
        // ms counts from the first record's time. The loop keeps the last record whose offset is
        // at most ms and stops at the first one past it, so it relies on records being in time
        // order. For example, records at 1000, 2000 and 3000 with ms 1500 give offsets 0, 1000 and
        // 2000, and the 2000 record is picked; a negative ms gives the first record.
        if (scope.track == null) {
            return null;
        }
        List<?> points = scope.track.getGnrmcs(false);
        if (points == null || points.isEmpty()) {
            return null;
        }
        // The list is cast element by element, so it must hold only GnrmcLocation objects.
        GnrmcLocation first = (GnrmcLocation) points.get(0);
        GnrmcLocation found = first;
        for (Object item : points) {
            GnrmcLocation point = (GnrmcLocation) item;
            if (point.time - first.time > ms) {
                break;
            }
            found = point;
        }
        return found;
    }

    public void release() {
        template = null;
        scope.track = null;
    }
}
