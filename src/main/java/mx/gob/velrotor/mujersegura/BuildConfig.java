package mx.gob.velrotor.mujersegura;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "mx.gob.velrotor.mujersegura";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2052;
  public static final String VERSION_NAME = "2.0.5.2";
}
