package com.JalbeDor.CitationDePhilosophie;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ExampleStudio.CitationDePhilosophie";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 238;
  public static final String VERSION_NAME = "8.0.88.0";
  public static final String BUILD_ID = "4AB173875D1D37BA0503F542ECE51E6DBA99152DFD6B5AB189A2D1C45AC7A478";
}
