package com.dalladex.flowerphotoframes;

/**
 * Holds the running editor so the text stickers can open its edit dialog.
 */
public class My_Application {

    /**
     * Static; null until assigned, and it keeps the editor alive until reset.
     */
    public static FhotoFrameLayout img_effect;
}
