/*
 * Runs one operation plug-in against entities read from JSON, calling its hooks in a fixed order
 * through run. The order is: set the option, prepare properties, collect validators, run each
 * validator and drop the entities it refuses, call the before-transaction hook and stop if it
 * cancels, then call the begin-transaction hook. Every refusal, cancel message and KDBizException
 * is printed and also collected in the list that run returns, so callers such as tests can assert
 * on it. Only save, enable and disable are passed to SaveServiceHelper.save by this class.
 */
package kd.tmc.bcr.example;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.bcr.opplugin.bd.BaseDataDisableOp;
import kd.tmc.bcr.opplugin.bd.BaseDataEnableOp;
import kd.tmc.bcr.opplugin.bd.BaseDataSaveOp;
import kd.tmc.bcr.opplugin.execlog.ExecLogReexecuteOp;
import kd.tmc.bcr.opplugin.execlog.ExecLogSyncStatusOp;
import kd.tmc.bcr.opplugin.robotscheme.RobotExecuteOp;

/**
 * Does the host's part: runs one operation's plug-in on the entities of a JSON file.
 * Usage: OPERATION FILE.json [name=value ...], OPERATION one of save, enable, disable, execute,
 * syncstatus, reexecute; name=value pairs are the option's variables.
 */
public class OperationExample {

    public static void main(String[] args) throws Exception {
        // args[0] is the operation name and args[1] the JSON file; the remaining arguments become
        // variables, so fewer than two arguments throws ArrayIndexOutOfBoundsException.
        run(args[0], new ObjectMapper().readTree(new File(args[1])), variables(Arrays.copyOfRange(args, 2, args.length)));
    }

    /** name=value pairs as the option's variables. */
    static Map<String, String> variables(String... pairs) {
        Map<String, String> variables = new HashMap<>();
        for (String pair : pairs) {
            // The limit of 2 keeps any later '=' in the value: "a=b=c" gives name "a" and value
            // "b=c", and "enddate=" gives an empty value. A pair without '=' yields a one-element
            // array, so the next line throws ArrayIndexOutOfBoundsException.
            String[] nameValue = pair.split("=", 2);
            variables.put(nameValue[0], nameValue[1]);
        }
        return variables;
    }

    /** Runs the operation in the host's order; returns the messages it printed. */
    public static List<String> run(String operation, JsonNode selected, Map<String, String> variables) {
        List<String> messages = new ArrayList<>();
        try {
            // An unknown operation name throws IllegalArgumentException here, before any hook
            // runs; the catch below handles only KDBizException, so that exception propagates.
            AbstractOperationServicePlugIn plugIn = plugIn(operation);
            OperateOption option = new OperateOption();
            variables.forEach(option::setVariableValue);
            plugIn.setOption(option);
            // The plug-in must already hold the option before this hook, because its hooks may
            // read variables such as interval or startdate from it.
            plugIn.onPreparePropertys(new PreparePropertysEventArgs());
            AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
            plugIn.onAddValidators(validators);

            List<DynamicObject> entities = new ArrayList<>();
            // Each element of the top-level array must be a JSON object; any other element fails
            // the cast with ClassCastException, which is not caught here.
            selected.forEach(node -> entities.add((DynamicObject) toValue("", node)));
            for (AbstractValidator validator : validators.getValidators()) {
                // New wrappers are built from the current list for each validator, so an entity
                // refused by one validator is never passed to the validators that follow.
                validator.setDataEntities(entities.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new));
                validator.setOption(option);
                validator.validate();
                validator.getErrors().forEach((entity, message) -> {
                    // The error key wraps the very DynamicObject taken from the list, and
                    // DynamicObject does not override equals, so remove drops exactly that object
                    // by identity.
                    entities.remove(entity.getDataEntity());
                    print(messages, message);
                });
            }
            // When every entity has been refused, the transaction hooks are skipped and only the
            // refusal messages are returned.
            if (entities.isEmpty()) {
                return messages;
            }
            DynamicObject[] dataEntities = entities.toArray(new DynamicObject[0]);
            BeforeOperationArgs before = new BeforeOperationArgs(dataEntities);
            plugIn.beforeExecuteOperationTransaction(before);
            // A cancel set by the plug-in stops the run before beginOperationTransaction, so none
            // of the entities are saved.
            if (before.isCancel()) {
                print(messages, before.getCancelMessage());
                return messages;
            }
            plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(dataEntities));
            // The other operations reach no save call in this method.
            if (operation.equals("save") || operation.equals("enable") || operation.equals("disable")) {
                SaveServiceHelper.save(dataEntities);
            }
        } catch (KDBizException e) {
            print(messages, e.getMessage());
        }
        return messages;
    }

    private static AbstractOperationServicePlugIn plugIn(String operation) {
        switch (operation) {
            case "save": return new BaseDataSaveOp();
            case "enable": return new BaseDataEnableOp();
            case "disable": return new BaseDataDisableOp();
            case "execute": return new RobotExecuteOp();
            case "syncstatus": return new ExecLogSyncStatusOp();
            case "reexecute": return new ExecLogReexecuteOp();
            default: throw new IllegalArgumentException("unknown operation: " + operation);
        }
    }

    /** Objects become DynamicObject named by their key, arrays DynamicObjectCollection, whole numbers Long. */
    private static Object toValue(String name, JsonNode node) {
        // The key of each object field becomes the entity name of a nested object. For example,
        // {"ushield":{"id":501}} sets ushield to a DynamicObject named "ushield" that holds id
        // 501L.
        if (node.isObject()) {
            DynamicObject object = new DynamicObject(name);
            node.fields().forEachRemaining(field -> object.set(field.getKey(), toValue(field.getKey(), field.getValue())));
            return object;
        }
        if (node.isArray()) {
            DynamicObjectCollection collection = new DynamicObjectCollection();
            // Array rows are named after the array's own key, so each row of "entry" becomes a
            // DynamicObject named "entry". A row that is not an object fails this cast.
            node.forEach(row -> collection.add((DynamicObject) toValue(name, row)));
            return collection;
        }
        if (node.isIntegralNumber()) {
            // Whole numbers become Long, so an id of 501 is read back as 501L; this is why
            // Long.equals checks on ids match.
            return node.longValue();
        }
        // JSON null becomes null, and every other scalar becomes its text. A date such as
        // "2026-12-01" therefore stays a String until getDate parses it, and true becomes "true".
        return node.isNull() ? null : node.asText();
    }

    private static void print(List<String> messages, String message) {
        // Each message is echoed to standard output and recorded in the same order, so the
        // returned list matches what was printed.
        System.out.println(message);
        messages.add(message);
    }
}
