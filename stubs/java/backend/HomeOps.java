/*
 * Stand-in backend operations of the home page and search part.
 */
package backend;

class HomeOps {

    HomeOps(Backend backend) {
    }
}
