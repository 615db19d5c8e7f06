/*
 * Activator that keeps the plug-in's single instance so that static callers can write to its log.
 */
package net.sf.meltetix.eclipse;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The plug-in's activator: the builder's preferences and log.
 */
public class MelteTixPlugin
  extends AbstractUIPlugin {

  public static final String ID = "net.sf.meltetix";

  private static MelteTixPlugin plugin;

  public MelteTixPlugin() {
    // Set on construction, so getDefault answers null before that, and logException would then
    // throw.
    plugin = this;
  }

  public static MelteTixPlugin getDefault() {
    return plugin;
  }

  public static void logException(Exception e) {
    getDefault().getLog().log(new Status(IStatus.ERROR, ID, e.getMessage(), e));
  }
}
