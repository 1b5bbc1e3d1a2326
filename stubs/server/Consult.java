/* Stand-in server (see StubServer): the requests of the app's consult area. */
package server;

class Consult {

	static void register(StubServer s) {
	}
}
