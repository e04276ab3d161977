/*
 * Stand-in backend operations of the settings and account management part.
 */
package backend;

class SettingOps {

    SettingOps(Backend backend) {
    }
}
