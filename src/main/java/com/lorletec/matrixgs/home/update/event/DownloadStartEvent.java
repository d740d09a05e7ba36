/*
 * Carries no data, so the event's type alone serves as the signal.
 */
package com.lorletec.matrixgs.home.update.event;

public class DownloadStartEvent {
}
