/*
 * Task started by KeyAssignMenu's run action; when executed, it runs the given command with a null
 * argument.
 */
package unnamed;

class ClearKeyTask extends ThreadLight {

    final KeyAssignMenu owner;
    final Command key;

    ClearKeyTask(KeyAssignMenu owner, String name, Command key) {
        super(name);
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void execute() {
        key.execute(null);
    }
}
