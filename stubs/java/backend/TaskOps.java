/*
 * Stand-in backend operations of the tasks (demands) part.
 */
package backend;

class TaskOps {

    TaskOps(Backend backend) {
    }
}
