/*
 * Empty PlayStage subclass that adds no members and inherits everything.
 */
package com.mob.commons.a;

public class StageC extends PlayStage {
}
