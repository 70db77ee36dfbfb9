// Library stand-in: bus event posted once every plug-in is enabled.
package net.drasavel.core.api;

public class AfterServerStartupEvent {
}
