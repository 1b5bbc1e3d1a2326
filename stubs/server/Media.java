/* Stand-in server (see StubServer): the requests of the app's media area. */
package server;

class Media {

	static void register(StubServer s) {
	}
}
