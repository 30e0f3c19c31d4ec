package app.core;

/**
 * What the push registration tells the server about the device.
 */
abstract class PushDeviceInfo {
    /**
     * Android, the same value Device/Register sends as os.
     */
    static final int deviceType = 2;
}
