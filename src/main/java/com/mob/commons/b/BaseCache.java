/*
 * Abstract type with no members, declared as CacheHelper's static field type.
 */
package com.mob.commons.b;

public abstract class BaseCache {

}
