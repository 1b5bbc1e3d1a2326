/* Stand-in server (see StubServer): the requests of the app's health area. */
package server;

class Health {

	static void register(StubServer s) {
	}
}
