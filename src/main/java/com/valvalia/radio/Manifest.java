package com.valvalia.radio;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * Value mirrors a manifest-declared permission; change the manifest, not this constant.
     */
    public static final String GetuiService="getui.permission.GetuiService";
  }
}
