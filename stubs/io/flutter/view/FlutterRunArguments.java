/*
 * Stand-in for the Flutter engine (io.flutter, a host): what a Flutter view runs.
 */
package io.flutter.view;

public class FlutterRunArguments {
    public String bundlePath;
    public String entrypoint;
}
