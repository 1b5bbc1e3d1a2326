/* Stand-in server (see StubServer): the requests of the app's store area. */
package server;

class Store {

	static void register(StubServer s) {
	}
}
