package driverapp;

/** MxDriverApp's companion object; it holds nothing. */
public final class DriverAppCompanion {
}
