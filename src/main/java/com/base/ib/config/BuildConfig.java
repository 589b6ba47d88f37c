package com.base.ib.config;

/**
 * The build and brand settings under the name some screens use; the fields are AppConfig's.
 */
public class BuildConfig extends AppConfig {
}
