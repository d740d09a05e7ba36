/*
 * Receives FlutterContainerActivity's onActivityResult arguments unchanged, after the superclass
 * has handled them.
 */
package com.ke.flutter.view;

import android.content.Intent;

public interface ResultImp {

    void onResult(int requestCode, int resultCode, Intent data);

}
