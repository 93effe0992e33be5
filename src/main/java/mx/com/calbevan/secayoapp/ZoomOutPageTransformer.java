/*
 * Shrinks and fades pager pages as they move off-centre, and hides any page more than one page
 * width away.
 */
package mx.com.calbevan.secayoapp;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Encoge y desvanece la página conforme se desliza fuera de la vista.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float ESCALA_MINIMA = 0.85f;
    private static final float ALFA_MINIMO = 0.5f;

    public void transformPage(View pagina, float posicion) {
        if (posicion < -1 || posicion > 1) {
            //La página está fuera de la vista.
            pagina.setAlpha(0f);
            return;
        }
        // Scale falls with distance but stops at 0.85: position 0.1 gives 0.9, and position 0.5
        // gives 0.85.
        float escala = Math.max(ESCALA_MINIMA, 1 - Math.abs(posicion));
        float margenVertical = pagina.getHeight() * (1 - escala) / 2;
        float margenHorizontal = pagina.getWidth() * (1 - escala) / 2;
        pagina.setTranslationX(posicion < 0 ? margenHorizontal - margenVertical / 2 : -margenHorizontal + margenVertical / 2);
        pagina.setScaleX(escala);
        pagina.setScaleY(escala);
        // Alpha maps scale 0.85 to 1 linearly onto 0.5 to 1, so scale 0.9 gives 0.5 + 0.05/0.15 ×
        // 0.5 ≈ 0.67.
        pagina.setAlpha(ALFA_MINIMO + (escala - ESCALA_MINIMA) / (1 - ESCALA_MINIMA) * (1 - ALFA_MINIMO));
    }
}
