/*
 * Draws a scratch layer over the image that finger strokes erase once borrar() has been called.
 * The view also tracks how much has been scratched on a 20 by 20 grid and reports that share when
 * each stroke ends. onSizeChanged creates the layer and clears the grid. onTouchEvent keeps one
 * path per gesture, clears pixels along it on the layer and marks the grid cells under it through
 * marcar. reveal() drops the layer for good. Each stroke reports porcentaje, the share of cells
 * marked so far, as a value from 0 to 1.
 */
package com.galmetix.tronfaucet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Arrays;

/**
 * Image under a plain scratch layer that a finger's strokes erase. The erased share is measured on
 * a grid of cells that the strokes have covered, and is reported after each stroke.
 */
public class ScratchImageView2 extends AppCompatImageView {

    public interface IRevealListener {
        void onRevealed(ScratchImageView2 tv);

        void onRevealPercentChangedListener(ScratchImageView2 imageView, float percent);
    }

    // Cuadricula de CELDAS x CELDAS para medir lo rascado
    private static final int CELDAS = 20;
    /**
     * One flag per cell, row by row: index i is column i % CELDAS and row i / CELDAS.
     */
    private final boolean[] rascadas = new boolean[CELDAS * CELDAS];
    private final Paint borrador = new Paint();
    private final Path trazo = new Path();
    private final float radio;
    private Bitmap capa;
    private Canvas lienzo;
    private IRevealListener revealListener;
    private boolean borrado = false, revelada = false;
    private float ultimoX, ultimoY;

    public ScratchImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius of the finger in pixels, 20 dp. At density 1 that is 20 px.
        radio = 20 * getResources().getDisplayMetrics().density;
        borrador.setAntiAlias(true);
        borrador.setStyle(Paint.Style.STROKE);
        borrador.setStrokeCap(Paint.Cap.ROUND);
        borrador.setStrokeJoin(Paint.Join.ROUND);
        // Twice the radius, so the erased band reaches as far from the stroke as the distance that
        // marcar tests.
        borrador.setStrokeWidth(2 * radio);
        // CLEAR makes every pixel under the stroke transparent, which lets the image drawn beneath
        // show through.
        borrador.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setRevealListener(IRevealListener revealListener) {
        this.revealListener = revealListener;
    }

    // Los trazos borran la capa
    public void borrar() {
        borrado = true;
    }

    // Los trazos no borran nada
    public void cancelarBorrado() {
        borrado = false;
    }

    // Quita la capa entera y avisa
    public void reveal() {
        revelada = true;
        capa = null;
        invalidate();
        if (revealListener != null) revealListener.onRevealed(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Once revealed, the layer is never rebuilt. A zero size cannot hold a bitmap.
        if (revelada || w == 0 || h == 0) return;
        capa = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        lienzo = new Canvas(capa);
        // The layer starts as a single opaque color that covers the whole image.
        lienzo.drawColor(Color.rgb(176, 176, 176));
        // A new layer hides everything again, so the cells marked on the old one are cleared.
        Arrays.fill(rascadas, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The image is drawn first by super, then the layer on top of it.
        if (capa != null) canvas.drawBitmap(capa, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even when nothing is erased keeps the rest of the gesture coming to this
        // view.
        if (!borrado || capa == null) return true;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                trazo.reset();
                trazo.moveTo(x, y);
                // A tap with no movement still marks the cells around that one point.
                marcar(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                trazo.lineTo(x, y);
                // Marks the segment from the previous event, so fast moves with far-apart points
                // leave no gaps.
                marcar(ultimoX, ultimoY, x, y);
                break;
            case MotionEvent.ACTION_UP:
                // Returns before drawing, so lifting the finger only reports the share.
                if (revealListener != null) revealListener.onRevealPercentChangedListener(this, porcentaje());
                return true;
        }
        ultimoX = x;
        ultimoY = y;
        // The whole path since ACTION_DOWN is redrawn each time. Clearing pixels that are already
        // clear changes nothing.
        lienzo.drawPath(trazo, borrador);
        invalidate();
        return true;
    }

    // Marca las celdas cuyo centro queda bajo el trazo de (x0, y0) a (x1, y1)
    private void marcar(float x0, float y0, float x1, float y1) {
        float anchoCelda = (float) getWidth() / CELDAS, altoCelda = (float) getHeight() / CELDAS;
        // Samples every half radius along the segment. A 100 px move with a radius of 20 gives 1 +
        // 100 / 10 = 11 steps and 12 points. A zero-length move gives 1 step, so the point is
        // sampled twice.
        int pasos = 1 + (int) (Math.hypot(x1 - x0, y1 - y0) / (radio / 2));
        for (int p = 0; p <= pasos; p++) {
            float px = x0 + (x1 - x0) * p / pasos, py = y0 + (y1 - y0) * p / pasos;
            for (int i = 0; i < rascadas.length; i++) {
                float cx = (i % CELDAS + 0.5f) * anchoCelda, cy = (i / CELDAS + 0.5f) * altoCelda;
                // Each sample checks all 400 cell centers. At 200 by 200 px with a radius of 20, a
                // sample at y = 0 reaches the centers at y = 5 and y = 15, but not the one at y =
                // 25.
                if (Math.hypot(cx - px, cy - py) <= radio) rascadas[i] = true;
            }
        }
    }

    // Parte rascada de la capa, de 0 a 1
    private float porcentaje() {
        int total = 0;
        for (boolean rascada : rascadas) if (rascada) total++;
        // For example, 40 marked cells out of 400 give 0.1.
        return (float) total / rascadas.length;
    }
}
