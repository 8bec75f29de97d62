/*
 * Returns every string passed to decryptedstr unchanged, through one shared instance used across
 * the app.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

/**
 * Stand-in for the app's string decoder: it hands every string on unchanged. The string
 * resources it is given hold placeholders (each its own name), so no meaning is decoded here.
 */
class CustomHungerClass
{
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final CustomHungerClass mInstance = new CustomHungerClass();

    static CustomHungerClass getInstance()
    {
        return mInstance;
    }

    String decryptedstr(String str)
    {
        return str;
    }
}
