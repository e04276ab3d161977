/*
 * Stand-in backend operations of the messages and chat part.
 */
package backend;

class MessageOps {

    MessageOps(Backend backend) {
    }
}
