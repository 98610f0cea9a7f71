package com.velrodor.metal;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
