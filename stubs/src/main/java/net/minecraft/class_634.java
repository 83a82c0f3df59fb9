/* Stand-in for Minecraft 1.20.1's ClientPlayNetworkHandler: plays the sound a server sends. */
package net.minecraft;

public class class_634 {
	public void method_11146(class_2767 packet) {
		class_310 client = class_310.method_1551();
		client.field_1687.method_8465(client.field_1724, packet.method_11890(), packet.method_11889(), packet.method_11893(), packet.method_11894(), packet.method_11888(), packet.method_11891(), packet.method_11892(), packet.method_43236());
	}
}
