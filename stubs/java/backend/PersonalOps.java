/*
 * Stand-in backend operations of the personal pages, wallet and VIP part.
 */
package backend;

class PersonalOps {

    PersonalOps(Backend backend) {
    }
}
