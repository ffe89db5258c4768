package com.jalrodex.ad.jijing.annotation;

/**
 * Custom Annotation
 */
public @interface CustomAnnotation {
}
