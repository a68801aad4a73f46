/*
 * Stand-in for Forge's @Mod annotation (Forge can't be had here): the mod id of a mod's main class,
 * kept at run time so that the host in stubs/ can read it.
 */
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    String value();
}
