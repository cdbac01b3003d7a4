// Stand-in for FML's IExtensionPoint: what a mod can register on its container.
package net.neoforged.fml;

public interface IExtensionPoint {
}
