// Stand-in for the Nuwa hotfix library's marker class (not served by any registry); see README.
package cn.jiajixin.nuwa;

/**
 * The class that patched classes refer to so that a hotfix loader could replace them. Callers only
 * name it (Hack.class) in branches that never run; it has no members.
 */
public class Hack {
    private Hack() {
    }
}
