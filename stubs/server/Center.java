/* Stand-in server (see StubServer): the requests of the app's center area. */
package server;

class Center {

	static void register(StubServer s) {
	}
}
