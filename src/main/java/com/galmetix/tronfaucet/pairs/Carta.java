/*
 * Holds one card's two image views and four rotationY animators. The back turns 0→90° in 500 ms,
 * then the front turns -90→0° in 1000 ms, and the reverse pair hides the card the same way.
 * esMostrada marks the face as showing. Nulling the animators disables the card for the game's
 * click check, and iniciar rebuilds them.
 */
package com.galmetix.tronfaucet.pairs;

import android.animation.ObjectAnimator;
import android.widget.ImageView;

public class Carta {

    ObjectAnimator flipBack;
    ObjectAnimator flipFront;
    ObjectAnimator flipFrontR;
    ObjectAnimator flipBackR;
    public ImageView cardBack;
    public ImageView cardFront;
    public boolean esMostrada = false;


    public Carta(ImageView cardBack, ImageView cardFront) {
        this.cardBack = cardBack;
        this.cardFront = cardFront;

        this.flipBack = ObjectAnimator.ofFloat(cardBack, "rotationY", 0f, 90f).setDuration(500);
        this.flipFront = ObjectAnimator.ofFloat(cardFront, "rotationY", -90f, 0f).setDuration(1000);

        this.flipFrontR = ObjectAnimator.ofFloat(cardFront, "rotationY", 0f, 90f).setDuration(500);
        this.flipBackR = ObjectAnimator.ofFloat(cardBack, "rotationY", -90f, 0f).setDuration(1000);
    }

    public void removerAnimaciones() {
        flipBack = null;
        flipBackR=null;
        flipFrontR= null;
        flipFront=null;
    }

    /**
     * Clears the shown flag as well as recreating the animators, so a card that was face up when
     * disabled can be picked again.
     */
    public void iniciar(){
        esMostrada = false;

        this.flipBack = ObjectAnimator.ofFloat(cardBack, "rotationY", 0f, 90f).setDuration(500);
        this.flipFront = ObjectAnimator.ofFloat(cardFront, "rotationY", -90f, 0f).setDuration(1000);

        this.flipFrontR = ObjectAnimator.ofFloat(cardFront, "rotationY", 0f, 90f).setDuration(500);
        this.flipBackR = ObjectAnimator.ofFloat(cardBack, "rotationY", -90f, 0f).setDuration(1000);
    }
}
